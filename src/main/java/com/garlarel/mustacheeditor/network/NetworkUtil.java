/*
 * Reports whether the system currently has an active, connected network, using
 * ConnectivityManager.
 */
package com.garlarel.mustacheeditor.network;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the null check and isConnected must pass; no active network counts as offline.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }
}
