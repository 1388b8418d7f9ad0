// Stand-in for the QuadFlask colour picker's ColorPickerView (com.flask.colorpicker): a view showing
// a grid of colour swatches (hue across, lightness down; `density` columns); touching a swatch
// selects its colour and tells the listener.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    /** Wheel styles; the stand-in draws the same swatch grid for each. */
    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    /** Told the colour of each touched swatch. */
    public interface OnColorSelected {
        void onColorSelected(int color);
    }

    private static final int ROWS = 5;
    private final Paint paint = new Paint();
    private int columns = 10;
    private int selectedColor = Color.WHITE;
    private OnColorSelected listener;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight((int) (200 * context.getResources().getDisplayMetrics().density));
    }

    public void setDensity(int columns) {
        this.columns = Math.max(2, columns);
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setOnColorSelected(OnColorSelected listener) {
        this.listener = listener;
    }

    /** Swatch colour: the last column is greys, the others hues; rows go from light to dark. */
    private int colorAt(int col, int row) {
        float level = 1f - row / (float) (ROWS - 1);
        if (col == columns - 1) return Color.HSVToColor(new float[]{0, 0, level});
        float hue = 360f * col / (columns - 1);
        return Color.HSVToColor(new float[]{hue, Math.min(1f, 2 * (1 - level) + 0.3f), Math.min(1f, 2 * level + 0.2f)});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / (float) columns, h = (getHeight() - w) / ROWS;
        for (int c = 0; c < columns; c++) {
            for (int r = 0; r < ROWS; r++) {
                paint.setColor(colorAt(c, r));
                canvas.drawRect(c * w, r * h, (c + 1) * w, (r + 1) * h, paint);
            }
        }
        paint.setColor(selectedColor); // a strip showing the selected colour
        canvas.drawRect(0, ROWS * h, getWidth(), getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0) return false;
        float w = getWidth() / (float) columns, h = (getHeight() - w) / ROWS;
        int c = (int) (event.getX() / w), r = (int) (event.getY() / h);
        if (c < 0 || c >= columns || r < 0 || r >= ROWS) return true;
        selectedColor = colorAt(c, r);
        invalidate();
        if (listener != null && event.getActionMasked() == MotionEvent.ACTION_UP) listener.onColorSelected(selectedColor);
        return true;
    }
}
