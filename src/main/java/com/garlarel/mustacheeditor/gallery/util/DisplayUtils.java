/*
 * Reads the current screen width in pixels from the context's display metrics.
 */
package com.garlarel.mustacheeditor.gallery.util;

import android.content.Context;

public class DisplayUtils {

    /**
     * The screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
