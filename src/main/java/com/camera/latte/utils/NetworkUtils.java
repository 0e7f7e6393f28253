/*
 * Reports whether the device currently has an active network that is connected.
 */
package com.camera.latte.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * True when the device has an active, connected network.
     */
    public static boolean connectedToInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When no connectivity service is available, the device counts as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Having no active network, or a network still connecting, both give false.
        return info != null && info.isConnected();
    }
}
