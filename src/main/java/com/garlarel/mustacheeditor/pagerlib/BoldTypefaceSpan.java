package com.garlarel.mustacheeditor.pagerlib;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws text in the given typeface with synthetic bold added on top.
 */
public class BoldTypefaceSpan extends MetricAffectingSpan {
    private final Typeface typeface;

    public BoldTypefaceSpan(Typeface type) {
        this.typeface =  type;
    }

    private void applyBoldStyle(Paint p) {

        p.setFakeBoldText(true);
        p.setTypeface(this.typeface);
    }

    public void updateDrawState(TextPaint ds) {
        applyBoldStyle(ds);
    }

    /**
     * Measuring uses the same style as drawing, so measured widths match the bold text that is
     * rendered.
     */
    public void updateMeasureState(TextPaint paint) {
        applyBoldStyle(paint);
    }
}
