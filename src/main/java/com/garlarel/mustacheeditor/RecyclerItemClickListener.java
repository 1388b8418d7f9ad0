/*
 * Turns touches on RecyclerView rows into tap and long-press callbacks that carry the row's layout
 * position. Every intercepted event is fed to a GestureDetector. When it reports a single-tap
 * lift, onInterceptTouchEvent calls onItemClick for the child under the finger. onLongPress finds
 * the child itself and calls onItemLongClick. Interception always returns false, so scrolling and
 * the rows' own touch handling still receive every event.
 */
package com.garlarel.mustacheeditor;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public interface OnItemClickListener {

        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {

        this.listener = listener;

        // The detector's callbacks run synchronously inside gestureDetector.onTouchEvent in
        // onInterceptTouchEvent.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {

                // The coordinates are those of the press. Pressing empty space finds no child and
                // triggers no callback.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());

                if (child != null && listener != null) {

                    // This is the layout position, which can differ from the adapter position
                    // while adapter updates are still pending.
                    listener.onItemLongClick(child, recyclerView.getChildLayoutPosition(child));

                }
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
        // gesture. After a long press it does not report a single tap up, so onItemClick is not
        // called as well.
        if (gestureDetector.onTouchEvent(e) && childView != null && listener != null) {

            listener.onItemClick(childView, rv.getChildLayoutPosition(childView));

        }
        // Returning false keeps the RecyclerView's own scrolling and the children's touch handling
        // working.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }
}
