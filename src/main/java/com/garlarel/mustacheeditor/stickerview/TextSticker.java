/*
 * Lays out the text with StaticLayout and draws its drawable, if it has one, stretched behind it.
 * width and height replace the drawable's own size, so moving, hit-testing and outlining work from
 * the text box. resizeText() must run after changes made with the setters, because it rebuilds the
 * layout and the size; until it first runs the size is 0x0 and nothing is drawn.
 */
package com.garlarel.mustacheeditor.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * A sticker showing text over its drawable, which is stretched to the text's box. After the
 * setters, resizeText() lays the text out again and sizes the box to it.
 */
public class TextSticker extends DrawableSticker {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A margin of a quarter of the text size on every side of the text.
     */
    private final float padding;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private StaticLayout layout;
    private int width;
    private int height;

    public TextSticker(Context context) {
        // Starts without a drawable; the size stays 0 until resizeText().
        super(null);
        // The size is 32sp converted to pixels for this screen.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, context.getResources().getDisplayMetrics()));
        padding = paint.getTextSize() / 4;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public void resizeText() {
        // The unwrapped text width, kept at least 1 so that empty text still gets a layout of
        // positive width.
        int textWidth = Math.max(1, (int) Math.ceil(Layout.getDesiredWidth(text, paint)));
        layout = new StaticLayout(text, paint, textWidth, alignment, 1f, 0f, false);
        // The box is the text plus padding on both sides.
        width = Math.round(textWidth + 2 * padding);
        height = Math.round(layout.getHeight() + 2 * padding);
        // Setting the same drawable again reapplies its bounds at the new size, so the background
        // stretches to the box.
        setDrawable(drawable);
    }

    @Override
    int getWidth() {
        return width;
    }

    @Override
    int getHeight() {
        return height;
    }

    @Override
    void draw(Canvas canvas) {
        super.draw(canvas);
        if (layout != null) {
            // Shifts inside the sticker's coordinates; FrameStickerView restores the canvas after
            // each sticker.
            canvas.translate(padding, padding);
            layout.draw(canvas);
        }
    }
}
