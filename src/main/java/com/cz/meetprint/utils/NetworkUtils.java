/*
 * Reports whether the active network is connected, using the context stored by CommonUtils.init.
 */
package com.cz.meetprint.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetworkUtils {

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean isAvailable() {
        Context context = CommonUtils.getAppContext();
        // Returns false when CommonUtils.init has not run.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network also gives false.
        return info != null && info.isConnected();
    }
}
