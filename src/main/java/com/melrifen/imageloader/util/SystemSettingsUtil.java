/*
 * Opens the system network settings screen by calling the base NetworkUtils helper.
 */
package com.melrifen.imageloader.util;

import android.content.Context;

import com.melrifen.base.util.NetworkUtils;

public class SystemSettingsUtil {

    public static void openNetworkSettings(Context context) {
        NetworkUtils.openSettings(context);
    }
}
