package com.garlarel.mustacheeditor.selection;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Each instance holds its own queue. Since getInstance builds a new instance on every call,
 * callers do not share a queue.
 */
public class RequestManager {
    private final Context context;
    private RequestQueue requestQueue;

    private RequestManager(Context context) {
        this.context = context;
        this.requestQueue = getRequestQueue();
    }

    // Returns a new manager on every call
    public static RequestManager getInstance(Context context) {
        RequestManager manager;
        synchronized (RequestManager.class) {
            synchronized (RequestManager.class) {
                manager = new RequestManager(context);
            }
        }
        return manager;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        // Going through getRequestQueue makes sure a missing queue is created before use.
        getRequestQueue().add(request);
    }

    public RequestQueue getRequestQueue() {
        if (this.requestQueue == null) {
            // The queue is given the application context rather than the caller's.
            this.requestQueue = Volley.newRequestQueue(this.context.getApplicationContext());
        }
        return this.requestQueue;
    }
}
