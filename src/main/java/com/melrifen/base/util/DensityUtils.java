/*
 * Keeps the older name DensityUtils over AndroidUtil. It gives older names to inherited helpers
 * for density, dialogs, activity state, notification settings, RecyclerView layout, fragment tags,
 * clipboard and strike-through. Each method only forwards its arguments.
 */
package com.melrifen.base.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * AndroidUtil 的旧名字，部分方法名不同
 */
public class DensityUtils extends AndroidUtil {

    public static int dp2px(float dp) {
        return dpToPxSystem(dp);
    }

    public static void dismiss(Dialog dialog) {
        dismissDialog(dialog);
    }

    public static void show(Dialog dialog) {
        showDialog(dialog);
    }

    public static boolean isActivityInvalid(Activity activity) {
        return isActivityFinishing(activity);
    }

    /**
     * isActivityInvalid and isFinishing both return isActivityFinishing's result.
     */
    public static boolean isFinishing(Activity activity) {
        return isActivityFinishing(activity);
    }

    /**
     * Passes appDetailsOnly unchanged to openNotificationSettings and returns its result.
     */
    public static boolean tryOpenSettings(Activity activity, boolean appDetailsOnly) {
        return openNotificationSettings(activity, appDetailsOnly);
    }

    /** RecyclerView 不在计算布局时才可以更新数据 */
    public static boolean isAvailable(RecyclerView recyclerView) {
        return checkNotComputingLayout(recyclerView);
    }

    public static String makeFragmentTag(int viewId, long id) {
        return getFragmentTag(viewId, id);
    }

    public static void copyText(Context context, CharSequence text) {
        copyToClipboard(context, text);
    }

    public static void addStrikeThrough(TextView textView) {
        setStrikeThrough(textView);
    }
}
