/*
 * Reports whether the device currently has a connected network, reading the application-wide
 * context so callers need none; every uncertain case (no context, no connectivity service, no
 * active network or a refused permission) answers false.
 */
package com.lanrezo.ppread.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanrezo.baselibrary.MyApplication;

/**
 * 网络状态检查
 */
public class NetworkChecker {

    /**
     * True when the application's context reports a connected network.
     */
    public static boolean isAvailable() {
        Context context = MyApplication.getContext();
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            // No active network yields null, which counts as offline.
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (SecurityException e) {
            // Without ACCESS_NETWORK_STATE the state is unknown; it is treated as offline.
            return false;
        }
    }
}
