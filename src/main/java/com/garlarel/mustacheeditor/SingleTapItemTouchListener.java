package com.garlarel.mustacheeditor;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a tap on a RecyclerView child. It never consumes the touch, so scrolling and the
 * children still get every event.
 */
public class SingleTapItemTouchListener implements RecyclerView.OnItemTouchListener {

    private final OnItemClickListener listener;
    GestureDetector gestureDetector;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public SingleTapItemTouchListener(Context context, OnItemClickListener listener) {

        this.listener = listener;

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {




                return true;
            }
        });

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

        View childView = rv.findChildViewUnder(e.getX(), e.getY());

        // The detector sees every event, also one over no child, so a release anywhere ends its
        // gesture. It returns true only on the lift of a single tap, so the callback fires once
        // per tap, after the finger is up.
        if (gestureDetector.onTouchEvent(e) && childView != null && listener != null) {

            listener.onItemClick(childView, rv.getChildAdapterPosition(childView));

        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }
}
