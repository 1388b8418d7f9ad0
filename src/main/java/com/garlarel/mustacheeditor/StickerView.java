/*
 * A sticker the user can drag, resize, rotate, flip and close: a FrameLayout that inflates an
 * image with handle buttons around it and loads the image through Universal Image Loader. Each
 * handle has its own listener that rewrites the frame's FrameLayout.LayoutParams margins and size,
 * or its rotation. The listeners share scratch fields written on ACTION_DOWN and read on
 * ACTION_MOVE, so only one gesture is tracked at a time. The parent must be a FrameLayout because
 * handlers cast getParent() to it, and setting locked makes every handler inert.
 */
package com.garlarel.mustacheeditor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class StickerView extends FrameLayout {

    /**
     * This is static, so every constructor overwrites the same inflater shared by all instances.
     */
    public static LayoutInflater inflater;
    Activity activity;
    /**
     * When false, setImage also clears the image view's background resource.
     */
    boolean keepBackground;
    FrameLayout frame;
    Button zoomButton;
    Button closeButton;
    Button rotateButton;
    Button rightButton;
    Button bottomButton;
    /**
     * When true, every touch and click handler returns without changing anything, and the touch
     * handlers still consume the event.
     */
    boolean locked = false;
    /**
     * Alpha that setImage reapplies to the image.
     */
    float alpha = 1f;
    int screenWidth, screenHeight;
    int[] screenSize;
    Button coverRingButton;
    FrameLayout parentLayout;
    /**
     * Gesture scratch state shared by the listeners. touchStartX/Y hold raw screen coordinates for
     * the resize handles, the finger's offset from the top-left margin for moving, and a
     * centre-relative vector with y pointing up for rotation.
     */
    int touchStartX, touchStartY, centerX, centerY, startWidth, startHeight, startLeft, startRight, startTop;
    float startRotation;
    /**
     * First bitmap given to setImage; later calls keep this one.
     */
    Bitmap originalBitmap;
    ImageView imageView;
    Button flipButton;

    public StickerView(Activity context, com.nostra13.universalimageloader.core.DisplayImageOptions options, String filename) {
        super(context);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        activity = context;

        // screenSize[0] is the reference length for the initial size and for every resize limit
        // below.
        screenSize = new ScreenSizeHelper(activity).getScreenSize();


        frame = this;
        touchStartX = 0;
        touchStartY = 0;
        centerX = 0;
        centerY = 0;

        StickerView.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        StickerView.inflater.inflate(R.layout.attachsticker, this, true);
        // Layout params must exist before setLocation below, which casts and edits them. The frame
        // starts as a square of half screenSize[0], e.g. 540 by 540 for 1080.
        frame.setLayoutParams(new LayoutParams(screenSize[0] / 2, screenSize[0] / 2));

        imageView = findViewById(R.id.stikerimage);
        // The tag also holds the last colour given to setColor. It starts at 0, and setImage reads
        // it back with an int cast.
        imageView.setTag(0);

        closeButton = findViewById(R.id.stickerclose);
        rotateButton = findViewById(R.id.stickerrotate);
        zoomButton = findViewById(R.id.stickerzoom);
        rightButton = findViewById(R.id.stickerright);
        bottomButton = findViewById(R.id.stickerbottom);
        flipButton = findViewById(R.id.flip);
        coverRingButton = findViewById(R.id.coverring);

        // The launcher icon stays visible until the loader finishes and replaces it.
        Bitmap launcherIcon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);

        imageView.setImageBitmap(launcherIcon);

        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(filename, imageView, options);

        imageView.setOnTouchListener(new MoveTouchListener());
        zoomButton.setOnTouchListener(new ZoomTouchListener());
        rightButton.setOnTouchListener(new RightHandleTouchListener());
        bottomButton.setOnTouchListener(new BottomTouchListener());
        rotateButton.setOnTouchListener(new RotateTouchListener());
        closeButton.setOnClickListener(new CloseClickListener());
        flipButton.setOnClickListener(new FlipClickListener());
        // The view has no parent yet, so this sets parentLayout to null; the handlers re-read the
        // parent before using it.
        setLocation();
    }

    /**
     * Changes only the image view, not the alpha field that setImage reapplies.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setImageAlpha(float alpha) {
        imageView.setAlpha(alpha);
    }

    /**
     * Hides all seven handle views; MoveTouchListener's ACTION_DOWN shows them again.
     */
    public void hideControls() {
        closeButton.setVisibility(View.GONE);
        rotateButton.setVisibility(View.GONE);
        zoomButton.setVisibility(View.GONE);
        flipButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        bottomButton.setVisibility(View.GONE);
        coverRingButton.setVisibility(View.GONE);
    }

    /**
     * Builds a new bitmap of the source's size that holds only its silhouette in solid grey.
     * extractAlpha gives a mask plus the offset where it belongs, and drawing an alpha-only bitmap
     * fills it with the paint's colour. The mask is recycled after drawing, and the source is not
     * touched.
     */
    public Bitmap createShadow(Bitmap source) {
        Bitmap dest = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dest);

        int[] offsetXY = new int[2];
        Bitmap alphaMask = source.extractAlpha(new Paint(), offsetXY);

        Paint shadowPaint = new Paint();
        shadowPaint.setColor(0xFF555555);
        Bitmap scaled = Bitmap.createScaledBitmap(alphaMask, alphaMask.getWidth(), alphaMask.getHeight(), false);
        canvas.drawBitmap(scaled, offsetXY[0], offsetXY[1], shadowPaint);
        alphaMask.recycle();
        return dest;
    }

    /**
     * LightingColorFilter multiplies each RGB channel by the matching channel of color over 255
     * and adds nothing, so 0xFFFF0000 keeps red and removes green and blue. The drawable must
     * already be set. The colour is kept in the tag for setImage, and performLongClick lets
     * long-click listeners on the sticker react.
     */
    public void setColor(int color) {
        imageView.getDrawable().setColorFilter(null);
        imageView.getDrawable().setColorFilter(new LightingColorFilter(color, 0));
        imageView.setTag(color);
        frame.performLongClick();
    }

    /**
     * Only the first bitmap passed is kept; later calls redisplay it and then reapply the stored
     * alpha and the colour filter from the tag.
     */
    @SuppressLint("NewApi")
    public void setImage(Bitmap bitmap) {
        if (originalBitmap == null) {
            originalBitmap = bitmap;
            createShadow(originalBitmap);
        }

        if (keepBackground) {
            imageView.setImageBitmap(originalBitmap);
        } else {
            imageView.setImageBitmap(originalBitmap);
            imageView.setBackgroundResource(0);
        }
        imageView.setAlpha(alpha);
        setColor((int) imageView.getTag());
        frame.performLongClick();
    }

    /**
     * Places the frame's top-left at the screen centre shifted up 300 and left 140 pixels, e.g.
     * left 400 and top 660 on a 1080 by 1920 display.
     */
    public void setLocation() {
        parentLayout = (FrameLayout) getParent();
        LayoutParams params = (LayoutParams) frame.getLayoutParams();
        params.topMargin = (screenHeight / 2) - 300;
        params.leftMargin = (screenWidth / 2) - 140;
        frame.setLayoutParams(params);
    }

    class MoveTouchListener implements OnTouchListener {

        final GestureDetector gestureDetector = new GestureDetector(activity, new GestureListener());

        @SuppressWarnings("deprecation")
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Returning true while locked still consumes the gesture, so views underneath do not
            // receive it.
            if (locked) {
                return locked;
            }

            LayoutParams params = (LayoutParams) frame.getLayoutParams();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press fires the frame's click listeners and brings back every handle
                    // hidden by hideControls.
                    frame.performClick();
                    closeButton.setVisibility(View.VISIBLE);
                    rotateButton.setVisibility(View.VISIBLE);
                    zoomButton.setVisibility(View.VISIBLE);
                    flipButton.setVisibility(View.VISIBLE);
                    coverRingButton.setVisibility(View.VISIBLE);
                    rightButton.setVisibility(View.VISIBLE);
                    bottomButton.setVisibility(View.VISIBLE);
                    // Offset of the finger from the frame's top-left margin, so moving keeps the
                    // same point of the sticker under the finger.
                    touchStartX = (int) (event.getRawX() - params.leftMargin);
                    touchStartY = (int) (event.getRawY() - params.topMargin);
                    break;
                case MotionEvent.ACTION_UP:

                    break;
                case MotionEvent.ACTION_MOVE:
                    int rawX = (int) event.getRawX();
                    int rawY = (int) event.getRawY();

                    parentLayout = (FrameLayout) getParent();

                    // Each axis accepts a move only while more than half the sticker stays inside
                    // the parent: the left margin must lie strictly between -w/2 and parentWidth -
                    // w/2, e.g. -270 to 810 for a 540-wide sticker in a 1080-wide parent. A
                    // rejected axis keeps its last margin.
                    if (rawX - touchStartX > -(frame.getWidth() / 2) && (rawX - touchStartX) < (parentLayout.getWidth() - (frame.getWidth() / 2))) {
                        params.leftMargin = rawX - touchStartX;
                    }

                    if (rawY - touchStartY > -(frame.getHeight() / 2) && (rawY - touchStartY) < parentLayout.getHeight() - (frame.getHeight() / 2)) {

                        params.topMargin = rawY - touchStartY;
                    }
                    params.rightMargin = -1000;
                    params.bottomMargin = -1000;
                    frame.setLayoutParams(params);
                    break;
            }
            frame.invalidate();
            // The detector sees every event, but its double-tap handler returns false and does
            // nothing else.
            gestureDetector.onTouchEvent(event);
            // Returning true on ACTION_DOWN keeps the ACTION_MOVE events arriving here.
            return true;
        }

        class GestureListener extends GestureDetector.SimpleOnGestureListener {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }
        }
    }

    /**
     * Corner handle that resizes both axes at once while keeping the top-left margins fixed.
     */
    class ZoomTouchListener implements OnTouchListener {

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (locked) {
                return locked;
            }
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            LayoutParams params = (LayoutParams) frame.getLayoutParams();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartX = x;
                    touchStartY = y;

                    // Size and margins at the press are the base that every move is measured from,
                    // so each move sets an absolute size and does not accumulate.
                    startWidth = frame.getWidth();
                    startHeight = frame.getHeight();
                    frame.getLocationOnScreen(new int[2]);
                    startLeft = params.leftMargin;
                    startTop = params.topMargin;
                    break;

                case MotionEvent.ACTION_UP:

                    break;
                case MotionEvent.ACTION_MOVE:

                    double deltaY = y - touchStartY;
                    double deltaX = x - touchStartX;

                    double theta = Math.atan2(deltaY, deltaX);
                    float angle = (float) Math.toDegrees(theta);
                    if (angle < 0) {
                        angle += 360;
                    }

                    int dragX = x - touchStartX;
                    int dragY = y - touchStartY;

                    // project the drag onto the sticker's rotated axes
                    int projectedWidth = (int) (Math.sqrt((dragX * dragX) + (dragY * dragY)) * Math.cos(Math.toRadians(angle - frame.getRotation())));
                    // Each axis grows by twice its component of the drag. With no rotation, a drag
                    // of (30, 40) has length 50 at 53.13 degrees, which adds 60 to the width and
                    // 80 to the height.
                    int newWidth = projectedWidth * 2 + startWidth;

                    int newHeight = (int) (Math.sqrt((dragX * dragX) + (dragY * dragY)) * Math.sin(Math.toRadians(angle - frame.getRotation()))) * 2 + startHeight;

                    // Both sizes must lie strictly between a sixth and one and a half times
                    // screenSize[0], e.g. 180 to 1620 for 1080. If either fails, neither changes.
                    if (newWidth > screenSize[0] / 6 && newWidth < screenSize[0] / 2 + screenSize[0]
                            && newHeight > screenSize[0] / 6 && newHeight < screenSize[0] / 2 + screenSize[0]) {
                        params.width = newWidth;
                        params.leftMargin = startLeft;

                        params.height = newHeight;
                        params.topMargin = startTop;
                    }
                    frame.setLayoutParams(params);
                    break;
            }
            frame.invalidate();
            return true;
        }
    }

    /**
     * Rotation handle. Angles are measured around the sticker centre in parent coordinates with y
     * pointing up.
     */
    class RotateTouchListener implements OnTouchListener {

        @SuppressLint("NewApi")
        @SuppressWarnings("deprecation")
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (locked) {
                return locked;
            }

            LayoutParams params = (LayoutParams) frame.getLayoutParams();
            parentLayout = (FrameLayout) getParent();
            int[] parentLocation = new int[2];
            parentLayout.getLocationOnScreen(parentLocation);

            // Raw screen coordinates minus the parent's screen position put the touch in the same
            // space as the margins.
            int touchX = (int) event.getRawX() - parentLocation[0];
            int touchY = (int) event.getRawY() - parentLocation[1];

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    startRotation = frame.getRotation();
                    // Rotation pivots at the view's centre by default, so margin plus half size
                    // stays the visual centre at any angle.
                    centerX = params.leftMargin + getWidth() / 2;

                    centerY = params.topMargin + getHeight() / 2;
                    touchStartX = touchX - centerX;
                    touchStartY = centerY - touchY;
                    break;

                case MotionEvent.ACTION_UP:

                    break;

                case MotionEvent.ACTION_MOVE:
                    // angle swept around the sticker centre since the touch began
                    int touchOffsetX = touchX - centerX;
                    int touchOffsetY = centerY - touchY;
                    double startAngle = Math.toDegrees(Math.atan2(touchStartY, touchStartX));
                    double currentAngle = Math.toDegrees(Math.atan2(touchOffsetY, touchOffsetX));
                    // Start minus current is positive for clockwise finger motion, which matches
                    // View.setRotation. Moving from straight above the centre (90) to the right of
                    // it (0) gives 90, a quarter turn clockwise.
                    int angle = (int) (startAngle - currentAngle);

                    // The difference is truncated to whole degrees, and a negative sweep such as
                    // -30 becomes 330, which is the same turn.
                    if (angle < 0) {
                        angle += 360;
                    }
                    frame.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    // The sweep is added to the rotation at the press, not the current one, so
                    // each move sets an absolute angle: 300 plus a 90 sweep gives 390 % 360 = 30.
                    frame.setRotation((startRotation + angle) % 360);
                    break;
            }
            frame.invalidate();
            return true;
        }
    }

    /**
     * Side handle that widens or narrows the sticker symmetrically about its horizontal centre.
     */
    class RightHandleTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (locked) {
                return locked;
            }

            int rawX = (int) event.getRawX();

            LayoutParams params = (LayoutParams) frame.getLayoutParams();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    touchStartX = rawX;
                    startWidth = frame.getWidth();
                    startHeight = frame.getHeight();
                    frame.getLocationOnScreen(new int[2]);
                    startLeft = params.leftMargin;
                    startRight = params.rightMargin;

                    break;

                case MotionEvent.ACTION_UP:

                    break;

                case MotionEvent.ACTION_MOVE:

                    // The width changes by twice the drag while the left margin moves back by the
                    // drag, so both edges move: dragging 50 right adds 100 to the width and shifts
                    // the left edge 50 left. The limits match the corner handle.
                    int newWidth = ((rawX - touchStartX) * 2) + startWidth;
                    if (newWidth > screenSize[0] / 6 && newWidth < screenSize[0] / 2 + screenSize[0]) {
                        params.width = newWidth;
                        params.leftMargin = startLeft - (rawX - touchStartX);
                    }
                    frame.setLayoutParams(params);
                    break;
            }
            frame.invalidate();
            return true;
        }
    }

    /**
     * Bottom handle, the vertical counterpart of the side handle.
     */
    class BottomTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (locked) {
                return locked;
            }

            int rawY = (int) event.getRawY();
            LayoutParams params = (LayoutParams) frame.getLayoutParams();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartY = rawY;
                    startHeight = frame.getHeight();
                    frame.getLocationOnScreen(new int[2]);
                    startTop = params.topMargin;
                    break;

                case MotionEvent.ACTION_UP:

                    break;

                case MotionEvent.ACTION_MOVE:

                    // The height changes by twice the drag and the top margin moves up by the
                    // drag, which keeps the vertical centre; the limits match the other handles.
                    int newHeight = ((rawY - touchStartY) * 2) + startHeight;
                    if (newHeight > screenSize[0] / 6 && newHeight < screenSize[0] / 2 + screenSize[0]) {
                        params.height = newHeight;
                        params.topMargin = startTop - (rawY - touchStartY);
                    }
                    frame.setLayoutParams(params);
                    break;
            }
            frame.invalidate();
            return true;
        }
    }

    /**
     * Toggles a horizontal mirror of the image alone, leaving the handles unmirrored.
     */
    class FlipClickListener implements OnClickListener {
        /**
         * Counts taps in the current cycle: one mirrors and two restores and resets to 0, so an
         * even number of taps leaves the image unflipped.
         */
        public int flipCount = 0;

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            if (!locked) {
                flipCount = flipCount + 1;
                parentLayout = (FrameLayout) getParent();
                parentLayout.performClick();

                if (flipCount == 1) {
                    imageView.setScaleX(-1);
                }

                if (flipCount == 2) {
                    imageView.setScaleX(1);
                    flipCount = 0;
                }

            }
        }
    }

    /**
     * Fires the parent's click listeners, then detaches this sticker from its parent.
     */
    class CloseClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {

            if (!locked) {
                parentLayout = (FrameLayout) getParent();
                parentLayout.performClick();
                parentLayout.removeView(frame);
            }

        }
    }
}
