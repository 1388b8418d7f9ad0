package com.garlarel.mustacheeditor.selection;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One instance, made on the first getInstance call, holds the one queue that all callers share.
 */
public class RequestManager {
    private static RequestManager instance;
    private final Context context;
    private RequestQueue requestQueue;

    private RequestManager(Context context) {
        this.context = context;
        this.requestQueue = getRequestQueue();
    }

    // Returns the one manager, made on the first call
    public static RequestManager getInstance(Context context) {
        RequestManager manager;
        synchronized (RequestManager.class) {
            if (instance == null) {
                instance = new RequestManager(context.getApplicationContext());
            }
            manager = instance;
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
