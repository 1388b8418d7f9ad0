/*
 * Text span that both draws and measures its range with the given typeface plus fake bold.
 * Applying the style in updateMeasureState as well as updateDrawState keeps the measured width in
 * line with the bolder drawn glyphs.
 */
package com.garlarel.mustacheeditor.pagerlib;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class BoldTypefaceSpan extends MetricAffectingSpan {
    private final Typeface typeface;

    public BoldTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    private void applyBoldStyle(Paint paint) {

        paint.setFakeBoldText(true);
        paint.setTypeface(this.typeface);
    }

    public void updateDrawState(TextPaint ds) {
        applyBoldStyle(ds);
    }

    public void updateMeasureState(TextPaint paint) {
        applyBoldStyle(paint);
    }
}
