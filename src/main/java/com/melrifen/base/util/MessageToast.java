/*
 * Keeps the older name MessageToast. show forwards to the inherited showToast.
 */
package com.melrifen.base.util;

/**
 * ToastUtil 的旧名字
 */
public class MessageToast extends ToastUtil {

    public static void show(CharSequence text) {
        showToast(text);
    }
}
