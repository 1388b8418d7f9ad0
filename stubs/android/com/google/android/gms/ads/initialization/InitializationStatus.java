// Stand-in for Google Mobile Ads (19.x) initialization.InitializationStatus: only named as a callback parameter type.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
