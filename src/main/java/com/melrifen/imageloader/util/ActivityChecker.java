/*
 * Thin static wrappers over base utilities that check the network, open the network settings
 * screen and ask whether the app is in the foreground; none of them keeps state.
 */
package com.melrifen.imageloader.util;

import android.content.Context;

import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.AppInfoUtil;
import com.melrifen.base.util.NetworkUtils;

/**
 * 网络与前台状态检查
 */
public class ActivityChecker {

    public static boolean isNetworkAvailable(Context context) {
        return AndroidUtil.isNetworkAvailable(context);
    }

    /**
     * Makes the same call as isNetworkAvailable, so both methods always give the same answer.
     */
    public static boolean isNetworkConnected(Context context) {
        return AndroidUtil.isNetworkAvailable(context);
    }

    public static void openNetworkSetting(Context context) {
        NetworkUtils.openSettings(context);
    }

    /**
     * 应用是否在前台
     */
    public static boolean isActive(Context context) {
        return AppInfoUtil.isAppInForeground(context);
    }
}
