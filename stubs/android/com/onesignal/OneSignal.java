// Stand-in for the OneSignal push SDK: initialisation does nothing; no push messages here.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    public static void initWithContext(Context context) {
    }

    public static void setAppId(String appId) {
    }
}
