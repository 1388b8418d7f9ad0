/*
 * Checks how FrameStickerView draws and moves stickers. Each test lays the view out to fill a
 * 400x400 FrameLayout and captures that layout through its drawing cache, as the editors do on
 * save. Touches are built by hand as MotionEvents with any number of pointers. Native graphics
 * mode makes the captured pixels real, so colours at exact coordinates can be asserted. Stickers
 * are 100x100 squares of one colour, and each is placed centred at (200, 200).
 */
package com.garlarel.mustacheeditor.stickerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The sticker canvas the frame, poster and background editors capture on save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameStickerViewTest {
    /**
     * These fields are rebuilt before each test, so no sticker carries over from one test to the
     * next.
     */
    private Context context;
    private FrameLayout frame;
    private FrameStickerView view;

    @Before
    public void setUp() {
        // As in the editors' layouts: the view fills a 400x400 layout that is captured on save.
        context = RuntimeEnvironment.getApplication();
        frame = new FrameLayout(context);
        view = new FrameStickerView(context, null);
        // -1 is MATCH_PARENT, so the sticker view gets the full 400x400.
        frame.addView(view, new FrameLayout.LayoutParams(-1, -1));
        // The layout is never attached to a window, so it is measured and laid out by hand;
        // otherwise its size would be zero and stickers could not be centred.
        frame.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 400, 400);
    }

    @Test
    public void drawableAndTextStickersAreDrawnIntoTheCaptureAtTheirPlace() {
        view.addSticker(square(Color.RED));
        view.setLocked(true);
        Bitmap shot = capture();
        // A 100x100 sticker is centred: 150..250.
        assertEquals(Color.RED, shot.getPixel(200, 200));
        // (155, 245) lies just inside the square's corner region, while (140, 200) lies 10 px left
        // of it and stays fully transparent (0).
        assertEquals(Color.RED, shot.getPixel(155, 245));
        assertEquals(0, shot.getPixel(140, 200));

        TextSticker text = new TextSticker(context);
        // The green ColorDrawable is the text sticker's box, and the blue text is drawn over it;
        // resizeText runs before the sticker is added.
        text.setDrawable(new ColorDrawable(Color.GREEN));
        text.setText("Hi");
        text.setTextColor(Color.BLUE);
        text.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        text.resizeText();
        view.addTextSticker(text);
        shot = capture();
        // The text's box is centred over the red sticker, with blue text in it.
        int left = 400, right = 0, top = 400, bottom = 0, blue = 0;
        for (int x = 0; x < 400; x++)
            for (int y = 0; y < 400; y++) {
                int p = shot.getPixel(x, y);
                // Every pixel that is neither red nor transparent belongs to the text sticker, so
                // its bounding box is the text's box, which must be over 20 px each way and
                // centred within 2 px of (200, 200).
                if (p != Color.RED && p != 0) {
                    left = Math.min(left, x); right = Math.max(right, x);
                    top = Math.min(top, y); bottom = Math.max(bottom, y);
                }
                if (p == Color.BLUE) blue++;
            }
        assertTrue(blue > 0);
        assertTrue(right - left > 20 && bottom - top > 20);
        assertEquals(200, (left + right) / 2f, 2);
        assertEquals(200, (top + bottom) / 2f, 2);
    }

    @Test
    public void lockedStickersDoNotMoveUnlockedTheTouchedOneIsDraggedAndPinched() {
        view.addSticker(square(Color.RED));
        view.setLocked(true);
        // While locked, the DOWN is not consumed and red stays at the centre.
        assertFalse(drag(200, 200, 320, 200));
        assertEquals(Color.RED, capture().getPixel(200, 200));

        // Unlocked, the touch takes the topmost sticker under it (green), the red one stays.
        view.setLocked(false);
        view.addSticker(square(Color.GREEN));
        // Green lies on top at the same place, so the drag moves green by 120 px, centring it at
        // (320, 200), and red is left showing at (200, 200).
        assertTrue(drag(200, 200, 320, 200));
        Bitmap shot = capture();
        assertEquals(Color.RED, shot.getPixel(200, 200));
        assertEquals(Color.GREEN, shot.getPixel(320, 200));
        // A touch on no sticker falls through to the views below.
        assertFalse(view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 20, 20)));

        // Two fingers spread from 40 to 80 px apart: green doubles to 220..420 x 100..300.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        // The first finger lands at (300, 200), inside green (270..370), so green is the sticker
        // that gets pinched.
        assertTrue(view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, 200)));
        // This action encodes pointer index 1 going down, with fingers at 300 and 340 (40 px
        // apart).
        view.dispatchTouchEvent(touch(secondDown, 300, 200, 340, 200));
        // The fingers move to 280 and 360, 80 px apart with the midpoint still at 320, for a scale
        // of 2.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 280, 200, 360, 200));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 280, 200));
        shot = capture();
        // (230, 200) and (320, 110) lie just inside the scaled green square, while (200, 200) lies
        // left of its 220 edge and still shows red.
        assertEquals(Color.GREEN, shot.getPixel(230, 200));
        assertEquals(Color.GREEN, shot.getPixel(320, 110));
        assertEquals(Color.RED, shot.getPixel(200, 200));
    }

    private DrawableSticker square(int color) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Setting the bitmap's density to the display's keeps the drawable's intrinsic size at 100
        // px instead of being rescaled.
        bitmap.setDensity(context.getResources().getDisplayMetrics().densityDpi);
        return new DrawableSticker(new BitmapDrawable(context.getResources(), bitmap));
    }

    /** Captures the layout the way the editors save it: through its drawing cache. */
    private Bitmap capture() {
        frame.setDrawingCacheEnabled(true);
        frame.buildDrawingCache();
        // The cache is copied because disabling the drawing cache on the next line discards it.
        Bitmap bitmap = Bitmap.createBitmap(frame.getDrawingCache());
        frame.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Returns whether the DOWN was consumed, then moves through the midpoint to the end point and
     * lifts there.
     */
    private boolean drag(float x0, float y0, float x1, float y1) {
        boolean taken = view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x0, y0));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x1, y1));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x1, y1));
        return taken;
    }

    /** A touch event with one pointer per (x, y) pair. */
    private static MotionEvent touch(int action, float... xy) {
        // Pointer i takes the (x, y) pair at 2i and 2i+1, with id i; an odd trailing value is
        // ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Event time, meta state and edge flags are all zero, with pressure and size both 1.
        return MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }
}
