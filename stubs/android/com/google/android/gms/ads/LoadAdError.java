// Stand-in for Google Mobile Ads (19.x) LoadAdError: only named as a callback parameter type.
package com.google.android.gms.ads;

public class LoadAdError {
}
