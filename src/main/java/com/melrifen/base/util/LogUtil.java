/*
 * Writes messages to Android's log only while the public enabled flag is set, joining any number
 * of message parts into one line. error and its aliases log at error level; info and its aliases
 * log at info level. Nothing is written when the joined message is null or empty.
 */
package com.melrifen.base.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志工具类
 *
 */
public final class LogUtil {

    /**
     * 是否开启日志调试
     */
    public static boolean enabled;

    /**
     * 是否是调试版本
     */
    public static final boolean DEBUG = false;

    public static void error(String tag, Object... msg) {
        // Returns before building the message when logging is off, so disabled calls do no string
        // work.
        if (!enabled) {
            return;
        }
        String outMessage = buildMessage(msg);
        if (!TextUtils.isEmpty(outMessage)) {
            Log.e(tag, outMessage);
        }
    }

    public static void info(String tag, Object... msg) {
        if (!enabled) {
            return;
        }
        String outMessage = buildMessage(msg);
        if (!TextUtils.isEmpty(outMessage)) {
            Log.i(tag, outMessage);
        }
    }

    private static String buildMessage(Object... msg) {
        int length = msg != null ? msg.length : 0;
        if (length < 1) {
            return null;
        }

        // A single part goes through String.valueOf, so a null part logs as "null". Several parts
        // are appended with no separator, so ("a", 1) gives "a1".
        if (length == 1) {
            return String.valueOf(msg[0]);
        }

        StringBuilder sb = new StringBuilder();
        for (Object item : msg) {
            sb.append(item);
        }
        if (sb.length() > 0) {
            return sb.toString();
        }

        return null;
    }

    /**
     * 同 {@link #error(String, Object...)}
     */
    public static void log(String tag, Object... msg) {
        error(tag, msg);
    }

    public static void jxsgError(String tag, Object... msg) {
        error(tag, msg);
    }

    /**
     * 同 {@link #info(String, Object...)}
     */
    public static void d(String tag, Object... msg) {
        info(tag, msg);
    }

    public static void debug(String tag, Object... msg) {
        info(tag, msg);
    }
}
