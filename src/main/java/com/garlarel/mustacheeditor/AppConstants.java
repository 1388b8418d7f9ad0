/*
 * Process-wide static slots that any class can read or overwrite directly: a string list, a
 * sticker name, poster URLs, four fixed key strings and two bitmaps, none of them reset here.
 */
package com.garlarel.mustacheeditor;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class AppConstants {
    public static ArrayList<String> list;
    public static String stickerName;
    public static String selectedPosterUrl;
    public static String keyNameBack = "NAME_BACK";
    public static String keyTextColor = "TEXT_COLOR";
    public static String keyTextFont = "TEXT_FONT";
    public static String loadedPosterUrl = "imagepath";

    static {
        // allocated but never stored
        new ArrayList<String>();
    }


    public static Bitmap backdropBitmap;
    public static Bitmap backgroundBitmap;


}
