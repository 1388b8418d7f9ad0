// Stand-in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo.cropper): a view that
// shows a bitmap fitted inside it with a crop window over it (the whole image at first; dragging
// moves the nearest corner), rotates the image by given degrees, and returns the crop.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {
    private Bitmap bitmap;
    private final Rect crop = new Rect(); // crop window in bitmap pixels
    private final Paint framePaint = new Paint();
    private final Paint shadePaint = new Paint();
    private int dragCorner = -1;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3);
        shadePaint.setColor(0x88000000);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    /** Turns the image by the given degrees (relative); the crop window becomes the whole image again. */
    public void rotateImage(int degrees) {
        if (bitmap == null) return;
        Matrix m = new Matrix();
        m.postRotate(degrees);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true));
    }

    /** The part of the (rotated) image inside the crop window; null when no image is set. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) return null;
        return Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
    }

    /** Where the bitmap is drawn: fitted and centred in the view. */
    private RectF imageRect() {
        float s = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        float w = bitmap.getWidth() * s, h = bitmap.getHeight() * s;
        float l = (getWidth() - w) / 2, t = (getHeight() - h) / 2;
        return new RectF(l, t, l + w, t + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0) return;
        RectF img = imageRect();
        canvas.drawBitmap(bitmap, null, img, null);
        float s = img.width() / bitmap.getWidth();
        RectF c = new RectF(img.left + crop.left * s, img.top + crop.top * s, img.left + crop.right * s, img.top + crop.bottom * s);
        canvas.drawRect(img.left, img.top, img.right, c.top, shadePaint);
        canvas.drawRect(img.left, c.bottom, img.right, img.bottom, shadePaint);
        canvas.drawRect(img.left, c.top, c.left, c.bottom, shadePaint);
        canvas.drawRect(c.right, c.top, img.right, c.bottom, shadePaint);
        canvas.drawRect(c, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0) return false;
        RectF img = imageRect();
        float s = img.width() / bitmap.getWidth();
        int x = Math.round((event.getX() - img.left) / s), y = Math.round((event.getY() - img.top) / s);
        x = Math.max(0, Math.min(bitmap.getWidth(), x));
        y = Math.max(0, Math.min(bitmap.getHeight(), y));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: // 0 = top-left, 1 = top-right, 2 = bottom-left, 3 = bottom-right
                boolean right = Math.abs(x - crop.right) < Math.abs(x - crop.left);
                boolean bottom = Math.abs(y - crop.bottom) < Math.abs(y - crop.top);
                dragCorner = (bottom ? 2 : 0) + (right ? 1 : 0);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragCorner < 0) return false;
                if ((dragCorner & 1) == 1) crop.right = Math.max(x, crop.left + 1); else crop.left = Math.min(x, crop.right - 1);
                if ((dragCorner & 2) == 2) crop.bottom = Math.max(y, crop.top + 1); else crop.top = Math.min(y, crop.bottom - 1);
                invalidate();
                return true;
            default:
                dragCorner = -1;
                return true;
        }
    }
}
