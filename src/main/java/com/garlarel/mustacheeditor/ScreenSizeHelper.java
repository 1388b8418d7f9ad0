/*
 * Reads the current display's width and height in pixels from the Activity's window manager. The
 * constructor casts the context, so it must be an Activity or the cast throws ClassCastException.
 * Each call to getScreenSize refreshes the two fields as well as returning the values.
 */
package com.garlarel.mustacheeditor;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenSizeHelper {

    int screenWidth;
    int screenHeight;
    Activity activity;

    public ScreenSizeHelper(Context context) {
        this.activity = (Activity) context;
    }

    public int[] getScreenSize() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        // The array is in the order width, height.
        return new int[]{screenWidth, screenHeight};
    }
}
