/*
 * Debug logger controlled by the static enabled flag. Every public method goes through print with
 * a Log priority, and print joins the message parts and writes one logcat line. logError and e are
 * the same call.
 */
package com.melrifen.base.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * 调试日志，enabled 为 false 时不输出
 */
public final class DebugLog {

    /**
     * 是否开启日志调试
     */
    public static boolean enabled;

    /**
     * 是否是调试版本
     */
    public static boolean isDebug = false;

    public static void logError(String tag, Object... msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void e(String tag, Object... msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void w(String tag, Object... msg) {
        print(Log.WARN, tag, msg);
    }

    public static void log(String tag, Object... msg) {
        print(Log.INFO, tag, msg);
    }

    private static void print(int priority, String tag, Object... msg) {
        if (!enabled || msg == null || msg.length == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Object item : msg) {
            sb.append(item);
        }
        // Parts are joined with StringBuilder.append(Object), so a null part becomes "null". Only
        // an empty result, such as all parts being empty strings, is skipped.
        if (!TextUtils.isEmpty(sb)) {
            Log.println(priority, tag, sb.toString());
        }
    }
}
