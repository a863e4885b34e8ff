/*
 * Subclass of CommonUtils that adds isMainProcess, passing straight to
 * AppInfoUtil.isAppMainProcess.
 */
package com.melrifen.base.util;

import android.content.Context;

/**
 * AndroidUtil/AppInfoUtil 的旧名字
 */
public class AppInfoUtils extends CommonUtils {

    public static boolean isMainProcess(Context context) {
        return AppInfoUtil.isAppMainProcess(context);
    }
}
