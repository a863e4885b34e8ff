/*
 * Keeps the older name CommonUtil and maps its method names onto AndroidUtil. dp2px and dip2px
 * both go to dpToPxSystem, getBoolean goes to getBooleanExtra, and isDestroyed goes to
 * isActivityFinishing.
 */
package com.melrifen.base.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * AndroidUtil 的旧名字，部分方法名不同
 */
public class CommonUtil extends AndroidUtil {

    public static int dp2px(float dp) {
        return dpToPxSystem(dp);
    }

    public static int dip2px(float dp) {
        return dpToPxSystem(dp);
    }

    public static boolean getBoolean(Bundle savedInstanceState, Intent intent, String key, boolean defaultValue) {
        return getBooleanExtra(savedInstanceState, intent, key, defaultValue);
    }

    public static boolean isDestroyed(Activity activity) {
        return isActivityFinishing(activity);
    }
}
