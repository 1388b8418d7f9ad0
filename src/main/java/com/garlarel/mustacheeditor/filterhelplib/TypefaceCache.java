/*
 * Loads fonts from the app's assets and keeps each loaded Typeface in a static map keyed by asset
 * path, so later requests for that path reuse it.
 */
package com.garlarel.mustacheeditor.filterhelplib;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceCache {
    private final static HashMap<String, Typeface> cache = new HashMap<>();


    public static Typeface loadTypeface(String assetPath, Context context) {

        Typeface result = cache.get(assetPath);

        if (result == null) {
            try {
                result = Typeface.createFromAsset(context.getAssets(), assetPath);
                cache.put(assetPath, result);
            } catch (Exception e) {
                return null;
            }
        }

        return result;
    }
}
