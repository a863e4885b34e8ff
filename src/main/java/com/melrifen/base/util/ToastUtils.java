/*
 * Keeps the older name ToastUtils over ToastUtil. Every show and showToast overload ends in the
 * inherited showToast(CharSequence) and passes on only the text.
 */
package com.melrifen.base.util;

import android.content.Context;

/**
 * ToastUtil 的旧名字
 */
public class ToastUtils extends ToastUtil {

    /**
     * 同 {@link #showToast(CharSequence)}
     */
    public static void show(CharSequence text) {
        showToast(text);
    }

    /**
     * context and showTime are not used.
     */
    public static void show(Context context, CharSequence text, int showTime) {
        showToast(text);
    }

    public static void showToast(Context context, CharSequence text) {
        showToast(text);
    }
}
