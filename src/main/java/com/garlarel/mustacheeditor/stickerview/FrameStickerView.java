/*
 * Draws stickers in list order, each through its own matrix, and outlines the selected one by
 * mapping its corners through that matrix. onTouchEvent picks the topmost sticker hit on touch
 * down and brings it to the front. One finger then moves the sticker by the change since the last
 * event, and a second finger switches to a pinch computed from the state saved when that finger
 * went down. Stickers added before the view has a size are placed in onSizeChanged, using each
 * sticker's placed flag.
 */
package com.garlarel.mustacheeditor.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A transparent view laid over the photo that holds stickers and draws them, so a capture of the
 * layout includes them. While unlocked, a touch selects the topmost sticker under it (outlined)
 * and drags it, and two fingers zoom and rotate it. Touches that miss every sticker, and all
 * touches while locked, fall through to the views below.
 */
public class FrameStickerView extends View {
    /**
     * List order is drawing order: the last sticker is drawn on top and is hit-tested first.
     */
    private final List<DrawableSticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix pinchStart = new Matrix();
    /**
     * The selected sticker, which gets the outline and the gestures; it is null after a touch that
     * missed every sticker.
     */
    private DrawableSticker current;
    private boolean locked;
    private boolean pinching;
    private float lastX;
    private float lastY;
    private float startDistance;
    private float startAngle;
    private float startMidX;
    private float startMidY;

    public FrameStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
    }

    /** Locked stickers ignore touches and show no outline. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /** Adds the sticker on top, centred, shrunk if needed to half the view, and selects it. */
    public void addSticker(DrawableSticker sticker) {
        stickers.add(sticker);
        current = sticker;
        // Before layout the width is 0, so placement waits for onSizeChanged, which places every
        // sticker still not marked as placed.
        if (getWidth() > 0) {
            place(sticker);
        }
        invalidate();
    }

    public void addTextSticker(TextSticker sticker) {
        addSticker(sticker);
    }

    private void place(DrawableSticker sticker) {
        float w = sticker.getWidth();
        float h = sticker.getHeight();
        // The sticker is only ever shrunk, never enlarged. In a 1000x800 view, a 600x300 sticker
        // gets min(1, 500/600, 400/300), about 0.83.
        float scale = Math.min(1f, Math.min(getWidth() / 2f / w, getHeight() / 2f / h));
        sticker.matrix.setTranslate((getWidth() - w) / 2f, (getHeight() - h) / 2f);
        // Centred first, then scaled about the view's centre, so the sticker stays centred.
        sticker.matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        sticker.placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (DrawableSticker sticker : stickers) {
            if (!sticker.placed) {
                place(sticker);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (DrawableSticker sticker : stickers) {
            canvas.save();
            // Draws the sticker in its own coordinates; restore() undoes the transform before the
            // next sticker.
            canvas.concat(sticker.matrix);
            sticker.draw(canvas);
            canvas.restore();
        }
        if (!locked && current != null) {
            float w = current.getWidth();
            float h = current.getHeight();
            // The corners are mapped to view space so the outline follows rotation; (i + 2) % 8
            // joins the last corner back to the first.
            float[] corners = {0, 0, w, 0, w, h, 0, h};
            current.matrix.mapPoints(corners);
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], borderPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            // Returning false lets the touch reach the views below.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = null;
                // Searches from the top of the stack down and stops at the first hit.
                for (int i = stickers.size() - 1; i >= 0 && current == null; i--) {
                    if (stickers.get(i).contains(event.getX(), event.getY())) {
                        current = stickers.get(i);
                    }
                }
                invalidate();
                if (current == null) {
                    // Declining ACTION_DOWN means the rest of this gesture is not delivered here,
                    // so it goes to the views below.
                    return false;
                }
                // Moves the touched sticker to the end of the list, so it is drawn on top.
                stickers.remove(current);
                stickers.add(current);
                lastX = event.getX();
                lastY = event.getY();
                pinching = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; a third finger changes nothing.
                if (event.getPointerCount() == 2) {
                    pinchStart.set(current.matrix);
                    startDistance = distance(event);
                    startAngle = angle(event);
                    startMidX = (event.getX(0) + event.getX(1)) / 2;
                    startMidY = (event.getY(0) + event.getY(1)) / 2;
                    // A zero starting spread would make the scale divide by zero.
                    pinching = startDistance > 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pinching) {
                    // Scale, rotation and movement are all measured from the pinch's start and
                    // applied to pinchStart, so errors do not build up across events.
                    float scale = distance(event) / startDistance;
                    current.matrix.set(pinchStart);
                    current.matrix.postScale(scale, scale, startMidX, startMidY);
                    current.matrix.postRotate(angle(event) - startAngle, startMidX, startMidY);
                    current.matrix.postTranslate((event.getX(0) + event.getX(1)) / 2 - startMidX,
                            (event.getY(0) + event.getY(1)) / 2 - startMidY);
                } else {
                    // A drag adds the movement since the last event, then records the new point.
                    current.matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on dragging from where it is.
                pinching = false;
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                break;
        }
        return true;
    }

    /**
     * The spread between pointers 0 and 1 in view pixels.
     */
    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    /**
     * The angle of the line from pointer 0 to pointer 1, in degrees; if this line turns from 0 to
     * 90 degrees, the sticker rotates by 90 degrees.
     */
    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
