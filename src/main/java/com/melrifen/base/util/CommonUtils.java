/*
 * Keeps the older name CommonUtils over AndroidUtil and gives several names to each inherited
 * helper. For example, getStringExtra has three names and isActivityFinishing has two.
 * getVersionName is the only method with logic of its own.
 */
package com.melrifen.base.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import java.io.Serializable;

/**
 * AndroidUtil 的旧名字，部分方法名不同
 */
public class CommonUtils extends AndroidUtil {

    public static int dp2px(float dp) {
        return dpToPxSystem(dp);
    }

    public static void dismiss(Dialog dialog) {
        dismissDialog(dialog);
    }

    public static boolean isActivityInvalid(Activity activity) {
        return isActivityFinishing(activity);
    }

    public static boolean isActivityFinished(Activity activity) {
        return isActivityFinishing(activity);
    }

    public static String makeFragmentTag(int viewId, long id) {
        return getFragmentTag(viewId, id);
    }

    /**
     * Calls the inherited two-argument hideSoftInput. The one-argument hideSoftInput below is a
     * different overload.
     */
    public static void hideKeyboard(Context context, View view) {
        hideSoftInput(context, view);
    }

    /**
     * Takes only an Activity, so this call goes to the inherited one-argument hideKeyboard, not to
     * the two-argument one above.
     */
    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    public static String getStringValue(Bundle savedInstanceState, Intent intent, String key) {
        return getStringExtra(savedInstanceState, intent, key);
    }

    public static String getIntentParam(Bundle savedInstanceState, Intent intent, String key) {
        return getStringExtra(savedInstanceState, intent, key);
    }

    public static Serializable getSerializable(Bundle savedInstanceState, Intent intent, String key) {
        return getSerializableExtra(savedInstanceState, intent, key);
    }

    public static Serializable getSerializableValue(Bundle savedInstanceState, Intent intent, String key) {
        return getSerializableExtra(savedInstanceState, intent, key);
    }

    public static Parcelable getParcelable(Bundle savedInstanceState, Intent intent, String key) {
        return getParcelableExtra(savedInstanceState, intent, key);
    }

    /**
     * Reads this package's versionName from PackageManager. A null context, or any exception
     * during the lookup, gives an empty string.
     */
    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }
}
