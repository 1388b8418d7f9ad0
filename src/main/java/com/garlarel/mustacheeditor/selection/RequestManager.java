package com.garlarel.mustacheeditor.selection;

import android.content.Context;

import com.android.volley.toolbox.r;

import d.a.a.n;
import d.a.a.o;

/**
 * Each instance holds its own queue. Since getInstance builds a new instance on every call,
 * callers do not share a queue.
 */
public class RequestManager {
    private final Context context;
    private o requestQueue;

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

    public <T> void addToRequestQueue(n<T> request, String tag) {
        request.V(tag);
        // Going through getRequestQueue makes sure a missing queue is created before use.
        getRequestQueue().a(request);
    }

    public o getRequestQueue() {
        if (this.requestQueue == null) {
            // The queue is given the application context rather than the caller's.
            this.requestQueue = r.a(this.context.getApplicationContext());
        }
        return this.requestQueue;
    }
}
