/*
 * Reports whether the active network is Wi-Fi.
 */
package com.melrifen.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * 判断wifi连接状态
     *
     * @param ctx the context
     * @return true, if wifi connected
     */
    public static boolean isWifiConnected(Context ctx) {
        if (ctx == null) {
            return false;
        }
        NetworkInfo info = null;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr == null) {
                return false;
            }
            info = connMgr.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // info stays null after an exception or when no network is active, which gives false;
        // otherwise only the exact type name WIFI counts as true.
        return info != null && "WIFI".equals(info.getTypeName());
    }
}
