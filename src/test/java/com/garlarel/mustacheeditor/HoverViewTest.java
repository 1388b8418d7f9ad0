package com.garlarel.mustacheeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HoverViewTest {

    /** A 100 x 100 picture shown in a 100 x 100 view (so view and picture pixels coincide). */
    private static HoverView view(int... columnColours) {
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) picture.setPixel(x, y, columnColours[x * columnColours.length / 100]);
        }
        HoverView view = new HoverView(RuntimeEnvironment.getApplication(), picture, 100, 100, 100, 100);
        view.setEraseOffset(0);
        view.setEraseSize(10);
        view.setSmoothness(0);
        return view;
    }

    private static void drag(HoverView view, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    private static int alpha(HoverView view, int x, int y) {
        return Color.alpha(view.getSavedBitmap().getPixel(x, y));
    }

    @Test
    public void eraseClearsTheBrushAboveTheFingerAndZoomDoesNotEdit() {
        HoverView view = view(Color.RED);
        drag(view, 50, 50, 80, 50, 50, 50); // zoom mode (the start mode) pans there and back, no edit
        assertEquals(255, alpha(view, 50, 50));

        view.switchMode(HoverView.ERASE_MODE);
        view.setEraseOffset(30);
        drag(view, 20, 80, 80, 80);
        assertEquals(0, alpha(view, 50, 50));  // the cursor row, 30 px above the finger
        assertEquals(0, alpha(view, 50, 57));  // inside the radius
        assertEquals(255, alpha(view, 50, 65)); // outside the radius
        assertEquals(255, alpha(view, 50, 80)); // under the finger itself
        assertEquals(Color.RED, view.getSavedBitmap().getPixel(50, 65));

        view.setSmoothness(100); // the brush fades from its centre to its rim
        drag(view, 50, 20 + 30);
        int rim = alpha(view, 50, 12);
        assertTrue("partly cleared near the rim: " + rim, rim > 0 && rim < 255);
    }

    @Test
    public void repairRestoresTheOriginalPixelsUnderTheBrushOnly() {
        HoverView view = view(Color.RED, Color.GREEN);
        view.switchMode(HoverView.ERASE_MODE);
        view.setEraseSize(200);
        drag(view, 50, 50); // everything cleared
        view.switchMode(HoverView.REPAIR_MODE);
        view.setEraseSize(10);
        drag(view, 20, 50, 80, 50);
        assertEquals(Color.RED, view.getSavedBitmap().getPixel(30, 50));
        assertEquals(Color.GREEN, view.getSavedBitmap().getPixel(70, 50));
        assertEquals(0, alpha(view, 50, 20));
    }

    @Test
    public void autoClearsTheConnectedPixelsWithinTheThreshold() {
        int red = Color.rgb(250, 0, 0), darkerRed = Color.rgb(200, 0, 0);
        // columns: red | darker red | green | red (not connected to the first red)
        HoverView view = view(red, darkerRed, Color.GREEN, red);
        view.switchMode(HoverView.AUTO_MODE);
        view.setMagicThreshold(10); // 25 levels: the darker red is too far
        drag(view, 10, 50);
        assertEquals(0, alpha(view, 20, 10));
        assertEquals(255, alpha(view, 30, 50));
        assertEquals(255, alpha(view, 90, 50));

        view.setMagicThreshold(30); // 76 levels: the darker red is close enough, the green is not
        drag(view, 30, 50);
        assertEquals(0, alpha(view, 45, 99));
        assertEquals(255, alpha(view, 60, 50));
        assertEquals(255, alpha(view, 90, 50));
    }

    @Test
    public void undoAndRedoStepThroughStrokes() {
        HoverView view = view(Color.RED);
        view.switchMode(HoverView.ERASE_MODE);
        drag(view, 20, 20);
        drag(view, 80, 80);
        view.undo();
        assertEquals(0, alpha(view, 20, 20));
        assertEquals(255, alpha(view, 80, 80));
        view.undo();
        view.undo(); // nothing left to undo
        assertEquals(255, alpha(view, 20, 20));
        view.redo();
        assertEquals(0, alpha(view, 20, 20));
        assertEquals(255, alpha(view, 80, 80));

        drag(view, 50, 50); // a new stroke drops what could be redone
        view.redo();
        assertEquals(255, alpha(view, 80, 80));
        assertEquals(0, alpha(view, 50, 50));
    }
}
