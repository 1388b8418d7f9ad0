package com.garlarel.mustacheeditor.filterhelplib;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Every constructor ends with applyFont, so views inflated from XML and views built in code get
 * the same typeface.
 */
public class RandomTextView extends AppCompatTextView {

    public RandomTextView(Context context) {
        super(context);
        applyFont(context);
    }

    public RandomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public RandomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(context);
    }

    /**
     * The font goes through TypefaceCache, so all instances share one Typeface per path; if
     * loading fails, the view is given a null typeface.
     */
    private void applyFont(Context context) {
        setTypeface(TypefaceCache.loadTypeface("fonts/RobotoLight.ttf", context));
    }
}
