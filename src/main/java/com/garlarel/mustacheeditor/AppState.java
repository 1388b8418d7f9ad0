/*
 * Static state shared across the app: name and path lists, a selected index, a preview bitmap and
 * a sticker category.
 */
package com.garlarel.mustacheeditor;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class AppState {
    public static ArrayList<String> names;
    public static ArrayList<String> paths;
    protected static int selectedIndex;
    public static Bitmap previewBitmap;
    public static int stickerCategory;

}
