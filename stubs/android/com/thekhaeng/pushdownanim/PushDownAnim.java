// Stand-in for the push-down press animation library (com.thekhaeng.pushdownanim.PushDownAnim): scales a view
// down while it is pressed and back when released; clicks go to the view's own OnClickListener.
package com.thekhaeng.pushdownanim;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public class PushDownAnim {
    /** setScale mode: the amount is the scale factor itself. */
    public static final int MODE_SCALE = 0;
    /** setScale mode: the longer side shrinks by twice the amount, in dp. */
    public static final int MODE_STATIC_DP = 1;

    private final View view;
    private final float originalScale;
    private int mode = MODE_SCALE;
    private float amount = 0.97f;

    private PushDownAnim(View view) {
        this.view = view;
        this.originalScale = view.getScaleX();
        view.setClickable(true);
        view.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    animateTo(pressedScale(), 50);
                    break;
                case MotionEvent.ACTION_MOVE:
                    Rect bounds = new Rect(0, 0, v.getWidth(), v.getHeight());
                    if (!bounds.contains((int) event.getX(), (int) event.getY())) animateTo(originalScale, 125);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    animateTo(originalScale, 125);
                    break;
            }
            return false; // normal touch handling (and so clicks) go on
        });
    }

    public static PushDownAnim setPushDownAnimTo(View view) {
        return new PushDownAnim(view);
    }

    public PushDownAnim setScale(int mode, float amount) {
        this.mode = mode;
        this.amount = amount;
        return this;
    }

    public PushDownAnim setOnClickListener(View.OnClickListener listener) {
        view.setOnClickListener(listener);
        return this;
    }

    private float pressedScale() {
        if (mode == MODE_SCALE) return amount;
        int side = Math.max(view.getWidth(), view.getHeight());
        float shrink = 2 * amount * view.getResources().getDisplayMetrics().density;
        return side > shrink ? originalScale * (side - shrink) / side : originalScale;
    }

    private void animateTo(float scale, long durationMs) {
        view.animate().cancel();
        view.animate().scaleX(scale).scaleY(scale).setDuration(durationMs).start();
    }
}
