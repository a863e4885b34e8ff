package com.melrifen.base.util;

import android.content.Context;

public final class ToastUtil2 {

    /**
     * The context and duration are ignored; ToastUtil decides how the toast is shown.
     */
    public static void showToast(Context context, String text, int duration) {
        ToastUtil.showSimpleToast(text);
    }

    public static void showToastById(Context context, int id) {
        showToastResource(context, id);
    }

    public static void showToast(Context context, CharSequence text) {
        ToastUtil.showSimpleToast(text);
    }

    /**
     * A null context shows nothing, because the text must be read from resources.
     */
    public static void showToastResource(Context context, int id) {
        if (context == null) {
            return;
        }
        ToastUtil.showSimpleToast(context.getResources().getString(id));
    }
}
