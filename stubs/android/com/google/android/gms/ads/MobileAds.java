// Stand-in for Google Mobile Ads (19.x) MobileAds: initialisation does nothing; no ads are ever served here.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** Does nothing and never calls the listener back (callers pass an empty one). */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
