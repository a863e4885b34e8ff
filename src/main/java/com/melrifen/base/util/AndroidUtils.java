/*
 * Subclass of AndroidUtil that keeps older method names, each delegating to the matching
 * AndroidUtil method, plus pxToSp, which uses the system scaled density.
 */
package com.melrifen.base.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * AndroidUtil 的旧名字，部分方法名不同
 */
public class AndroidUtils extends AndroidUtil {

    /** dp 转 px */
    public static int dp2px(float dp) {
        return dpToPxSystem(dp);
    }

    /** px 转 sp */
    public static int pxToSp(float px) {
        // Adds 0.5 before truncating to round; e.g. 44 px at scaled density 3.0 gives 14.67 + 0.5,
        // so 15.
        return (int) (px / Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static void dismissDialogSafely(Dialog dialog) {
        dismissDialog(dialog);
    }

    public static void showDialogSafely(Dialog dialog) {
        showDialog(dialog);
    }

    public static boolean isActivityDestroyed(Activity activity) {
        // Also true for a null activity, the same as isActivityFinishing.
        return isActivityFinishing(activity);
    }

    /** 生成 Fragment 的 tag */
    public static String makeFragmentTag(int viewId, long id) {
        return getFragmentTag(viewId, id);
    }

    /**
     * Gives the same result as makeFragmentTag; both build the tag getFragmentTag builds.
     */
    public static String buildFragmentTag(int viewId, long id) {
        return getFragmentTag(viewId, id);
    }

    public static void setDelayedClickListener(View view, View.OnClickListener listener, long delayMillis) {
        setClickListenerDelayed(view, listener, delayMillis);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
