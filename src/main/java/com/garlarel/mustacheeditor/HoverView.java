/*
 * Keeps the edited picture as one int array that every edit writes, then copies the changed
 * rectangle into the shown bitmap, which onDraw paints through matrix. Touch points arrive in view
 * coordinates and are mapped back through inverse, so inverse has to be recomputed whenever matrix
 * changes. Brush edits run as a chain: onTouchEvent calls stroke, stroke calls dab, and dab calls
 * refresh; auto taps run magic and then refresh. Undo and redo keep whole copies of the array, and
 * remember() takes one before each edit begins.
 */
package com.garlarel.mustacheeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayDeque;

/**
 * The eraser canvas of EraseActivity. It shows the fitted bitmap centred in the view and edits it
 * by touch:
 * - ERASE_MODE clears a brush circle (radius eraseSize screen pixels) centred eraseOffset pixels
 *   above the finger, so the finger does not hide the cursor; smoothness (0..100) is the share of
 *   the radius, from the rim inwards, over which the brush fades out.
 * - REPAIR_MODE paints the original pixels back with the same brush.
 * - AUTO_MODE clears, where the finger lifts, the connected pixels whose red, green and blue each
 *   differ from the pixel under the cursor by at most magicThreshold percent of 255.
 * - ZOOM_MODE pans with one finger and pinch-zooms with two, without editing.
 * Each stroke or auto tap is one step of undo/redo.
 */
public class HoverView extends View {
    public static final int ERASE_MODE = 0;
    public static final int REPAIR_MODE = 1;
    public static final int AUTO_MODE = 2;
    public static final int ZOOM_MODE = 3;

    /**
     * The bitmap's size in pixels; bitmapWidth is also the row stride of original, pixels and
     * shown.
     */
    private final int bitmapWidth;
    private final int bitmapHeight;
    /** The pixels as handed in (REPAIR reads them) and the edited ones, both unpremultiplied ARGB. */
    private final int[] original;
    private final int[] pixels;
    private final Bitmap shown;
    /**
     * Each entry is a full copy of the w*h pixel array. remember() pushes one before each stroke
     * or auto tap, and step() moves copies between the two stacks.
     */
    private final ArrayDeque<int[]> undoStack = new ArrayDeque<>();
    private final ArrayDeque<int[]> redoStack = new ArrayDeque<>();
    /**
     * matrix maps bitmap coordinates to view coordinates and inverse maps them back; startMatrix
     * holds matrix as it was when the current pan or pinch began.
     */
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Matrix startMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // The defaults equal the seek bars' start values in EraseActivity.
    private int mode = ZOOM_MODE;
    private int eraseSize = 30;
    private int eraseOffset = 100;
    private int magicThreshold = 20;
    private int smoothness = 15;

    /**
     * The previous touch point in bitmap coordinates, so that each move continues the stroke from
     * where the last one ended.
     */
    private float lastX;
    private float lastY;
    /**
     * The brush centre in view coordinates, used only to draw the cursor.
     */
    private float cursorX;
    private float cursorY;
    private float startX;
    private float startY;
    /**
     * The finger spread and midpoint in view pixels when the second finger went down; the pinch
     * scales against these.
     */
    private float startDistance;
    private float startMidX;
    private float startMidY;
    private boolean touching;
    private boolean pinching;

    public HoverView(Context context, Bitmap bitmap, int bitmapW, int bitmapH, int viewW, int viewH) {
        super(context);
        bitmapWidth = bitmapW;
        bitmapHeight = bitmapH;
        // Rescales a bitmap of another size so that it matches the arrays sized bitmapW * bitmapH.
        if (bitmap.getWidth() != bitmapW || bitmap.getHeight() != bitmapH) {
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmapW, bitmapH, true);
        }
        original = new int[bitmapW * bitmapH];
        bitmap.getPixels(original, 0, bitmapW, 0, 0, bitmapW, bitmapH);
        // A separate copy, so that edits never touch original and repair can read the untouched
        // pixels.
        pixels = original.clone();
        shown = Bitmap.createBitmap(bitmapW, bitmapH, Bitmap.Config.ARGB_8888);
        shown.setPixels(pixels, 0, bitmapW, 0, 0, bitmapW, bitmapH);
        // Centres the bitmap at scale 1. For example, a 1000x1500 bitmap in a 1080x1920 view is
        // translated by (40, 210).
        matrix.setTranslate((viewW - bitmapW) / 2f, (viewH - bitmapH) / 2f);
        // inverse must be kept in step with matrix, because onTouchEvent uses it to map touches
        // into bitmap coordinates.
        matrix.invert(inverse);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(3f);
        cursorPaint.setColor(Color.RED);
    }

    public void switchMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setEraseSize(int size) {
        eraseSize = size;
        invalidate();
    }

    public void setEraseOffset(int offset) {
        eraseOffset = offset;
        invalidate();
    }

    public void setMagicThreshold(int threshold) {
        magicThreshold = threshold;
    }

    public void setSmoothness(int smoothness) {
        this.smoothness = smoothness;
    }

    /** The edited picture, bitmapW x bitmapH, transparent where erased. */
    public Bitmap getSavedBitmap() {
        // Builds a new bitmap from the current pixels on each call, so later edits do not change a
        // bitmap that was already returned.
        return Bitmap.createBitmap(pixels, bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
    }

    public void undo() {
        step(undoStack, redoStack);
    }

    public void redo() {
        step(redoStack, undoStack);
    }

    /**
     * Saves the current pixels on the opposite stack before overwriting them, so that the reverse
     * call returns here. After one stroke, undo pushes the stroked state onto redo and restores
     * the earlier one. An empty source stack does nothing.
     */
    private void step(ArrayDeque<int[]> from, ArrayDeque<int[]> to) {
        if (from.isEmpty()) {
            return;
        }
        to.push(pixels.clone());
        System.arraycopy(from.pop(), 0, pixels, 0, pixels.length);
        refresh(0, 0, bitmapWidth - 1, bitmapHeight - 1);
    }

    /**
     * Runs before an edit changes any pixel. Clearing redo is needed because redo snapshots no
     * longer follow from a state that has been edited again.
     */
    private void remember() {
        undoStack.push(pixels.clone());
        redoStack.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(shown, matrix, bitmapPaint);
        // The circle is drawn at brush size in view pixels, and the line runs from its centre down
        // to the finger.
        if (touching && mode != ZOOM_MODE) {
            canvas.drawCircle(cursorX, cursorY, eraseSize, cursorPaint);
            canvas.drawLine(cursorX, cursorY, cursorX, cursorY + eraseOffset, cursorPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In zoom mode touches only move the view; cursor and lastX/lastY are not updated.
        if (mode == ZOOM_MODE) {
            zoom(event);
            return true;
        }
        cursorX = event.getX();
        cursorY = event.getY() - eraseOffset;
        float[] point = {cursorX, cursorY};
        // Maps the brush to bitmap coordinates. mapRadius keeps the brush at a fixed screen size
        // at any zoom: at scale 2, a size of 30 becomes 15 bitmap pixels.
        inverse.mapPoints(point);
        float radius = inverse.mapRadius(eraseSize);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // The snapshot is taken once, on touch down, so a whole brush stroke is one undo
                // step; auto mode waits for the finger to lift.
                if (mode != AUTO_MODE) {
                    remember();
                    stroke(point[0], point[1], point[0], point[1], radius);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode != AUTO_MODE) {
                    stroke(lastX, lastY, point[0], point[1], radius);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mode == AUTO_MODE) {
                    remember();
                    // floor (not a cast) turns -0.3 into -1, so a point just left of or above the
                    // bitmap is rejected by magic instead of landing on row or column 0.
                    magic((int) Math.floor(point[0]), (int) Math.floor(point[1]));
                }
                touching = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
        // Stored for every action, so the next move joins to this point.
        lastX = point[0];
        lastY = point[1];
        invalidate();
        return true;
    }

    /** Dabs the brush along the segment, a quarter radius apart, so fast strokes stay unbroken. */
    private void stroke(float x0, float y0, float x1, float y1, float radius) {
        if (radius <= 0) {
            return;
        }
        // Dabs are spaced a quarter radius apart, but never less than 1 pixel. A 40-pixel move
        // with radius 20 gives spacing 5, so 8 steps and 9 dabs counting both ends; a zero-length
        // move gives a single dab.
        int steps = (int) Math.ceil(Math.hypot(x1 - x0, y1 - y0) / Math.max(1f, radius / 4));
        for (int i = 0; i <= steps; i++) {
            // The check avoids dividing by zero when steps is 0.
            float t = steps == 0 ? 0 : (float) i / steps;
            dab(x0 + (x1 - x0) * t, y0 + (y1 - y0) * t, radius);
        }
    }

    private void dab(float cx, float cy, float radius) {
        // The brush's bounding box, clipped to the bitmap; a brush entirely outside the bitmap
        // leaves left > right or top > bottom.
        int left = Math.max(0, (int) Math.floor(cx - radius));
        int right = Math.min(bitmapWidth - 1, (int) Math.ceil(cx + radius));
        int top = Math.max(0, (int) Math.floor(cy - radius));
        int bottom = Math.min(bitmapHeight - 1, (int) Math.ceil(cy + radius));
        if (left > right || top > bottom) {
            return;
        }
        // The inner radius where the brush works at full strength. With radius 20 and smoothness
        // 15, inner is 17, and strength falls linearly from 1 to 0 between 17 and 20.
        float inner = radius * (100 - smoothness) / 100f;
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                // Distance is measured from the pixel's centre, hence the 0.5 offsets.
                double distance = Math.hypot(x + 0.5f - cx, y + 0.5f - cy);
                if (distance >= radius) {
                    continue;
                }
                // For example, distance 18.5 gives (20 - 18.5) / (20 - 17) = 0.5.
                float strength = distance <= inner ? 1f : (float) ((radius - distance) / (radius - inner));
                int index = y * bitmapWidth + x;
                int alpha = pixels[index] >>> 24;
                if (mode == ERASE_MODE) {
                    // Erasing scales the alpha by 1 - strength and keeps the RGB, so overlapping
                    // dabs at the rim keep fading a pixel instead of clearing it at once.
                    int erased = Math.round(alpha * (1 - strength));
                    pixels[index] = (erased << 24) | (pixels[index] & 0xFFFFFF);
                } else {
                    int target = original[index] >>> 24;
                    // Repair raises alpha by a strength share of the gap up to the original's
                    // alpha, never lowers it, and takes the original's RGB. From alpha 0 to a
                    // target of 255 at strength 0.5, the result is round(127.5) = 128.
                    int repaired = alpha + Math.round(Math.max(0, target - alpha) * strength);
                    pixels[index] = (repaired << 24) | (original[index] & 0xFFFFFF);
                }
            }
        }
        // Only the dab's box is copied to the shown bitmap.
        refresh(left, top, right, bottom);
    }

    /** Flood fill from (x, y) over 4-connected visible pixels within the threshold. */
    private void magic(int x, int y) {
        // A tap outside the bitmap or on an already transparent pixel does nothing; remember() has
        // still pushed a snapshot by then.
        if (x < 0 || y < 0 || x >= bitmapWidth || y >= bitmapHeight || pixels[y * bitmapWidth + x] >>> 24 == 0) {
            return;
        }
        int seed = pixels[y * bitmapWidth + x];
        // Integer percent of 255; a threshold of 20 gives 51.
        int tolerance = magicThreshold * 255 / 100;
        // A pixel is marked when it is queued, so each index enters the queue at most once and the
        // queue sized pixels.length cannot overflow.
        boolean[] seen = new boolean[pixels.length];
        int[] queue = new int[pixels.length];
        int head = 0;
        int tail = 0;
        queue[tail++] = y * bitmapWidth + x;
        seen[y * bitmapWidth + x] = true;
        while (head < tail) {
            int index = queue[head++];
            int pixel = pixels[index];
            // Every pixel is compared with the seed colour, not with its neighbour, so the fill
            // cannot drift gradually into other colours. Transparent or out-of-range pixels are
            // skipped and their neighbours are not queued.
            if (pixel >>> 24 == 0 || Math.abs(Color.red(pixel) - Color.red(seed)) > tolerance
                    || Math.abs(Color.green(pixel) - Color.green(seed)) > tolerance
                    || Math.abs(Color.blue(pixel) - Color.blue(seed)) > tolerance) {
                continue;
            }
            // Clears only the alpha byte, keeping the RGB.
            pixels[index] = pixel & 0xFFFFFF;
            int px = index % bitmapWidth;
            int py = index / bitmapWidth;
            // The px and py checks stop left and right steps from wrapping onto the next row; -1
            // marks a neighbour beyond the edge.
            int[] next = {px > 0 ? index - 1 : -1, px < bitmapWidth - 1 ? index + 1 : -1, py > 0 ? index - bitmapWidth : -1, py < bitmapHeight - 1 ? index + bitmapWidth : -1};
            for (int n : next) {
                if (n >= 0 && !seen[n]) {
                    seen[n] = true;
                    queue[tail++] = n;
                }
            }
        }
        // The whole bitmap is refreshed because the filled region has no fixed bounds.
        refresh(0, 0, bitmapWidth - 1, bitmapHeight - 1);
    }

    private void refresh(int left, int top, int right, int bottom) {
        // The source offset points at the rectangle's top-left corner within pixels, with
        // bitmapWidth as the row stride.
        shown.setPixels(pixels, top * bitmapWidth + left, bitmapWidth, left, top, right - left + 1, bottom - top + 1);
        invalidate();
    }

    /** One finger pans; two fingers scale about their midpoint and follow it. */
    private void zoom(MotionEvent event) {
        // Each move rebuilds matrix from startMatrix plus the total motion since the gesture or
        // finger change began, instead of adding small per-event changes.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startMatrix.set(matrix);
                startX = event.getX();
                startY = event.getY();
                pinching = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startMatrix.set(matrix);
                startDistance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                startMidX = (event.getX(0) + event.getX(1)) / 2;
                startMidY = (event.getY(0) + event.getY(1)) / 2;
                // Fingers closer than 10 pixels do not start a pinch, which keeps the scale
                // divisor away from zero.
                pinching = startDistance > 10f;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays down goes on panning from here.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                // Restarts the pan from the current matrix, so the view continues from where the
                // pinch left it.
                startMatrix.set(matrix);
                startX = event.getX(stays);
                startY = event.getY(stays);
                pinching = false;
                break;
            case MotionEvent.ACTION_MOVE:
                matrix.set(startMatrix);
                if (pinching && event.getPointerCount() >= 2) {
                    // The ratio of the current spread to the starting spread: 200 pixels growing
                    // to 300 gives 1.5. Scaling about the old midpoint and then moving by the
                    // midpoint's travel keeps the content under the fingers.
                    float scale = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) / startDistance;
                    matrix.postScale(scale, scale, startMidX, startMidY);
                    matrix.postTranslate((event.getX(0) + event.getX(1)) / 2 - startMidX, (event.getY(0) + event.getY(1)) / 2 - startMidY);
                } else if (!pinching) {
                    matrix.postTranslate(event.getX() - startX, event.getY() - startY);
                }
                break;
        }
        // Runs after every zoom event so that the next erase or repair maps touches through the
        // current view.
        matrix.invert(inverse);
        invalidate();
    }
}
