/*
 * Debug logging gated by a bit mask of enabled flags. The default mask 0x3f includes DEBUG_FLAG
 * (value 2), so debug output stays on until setEnabledFlags clears that bit.
 */
package com.melrifen.base.util;

import android.util.Log;

public class LogUtil2 {
    public static int NONE_FLAG;

    public static int DEBUG_FLAG = 1 << 1;

    /**
     * 应用启动时设置的日志级别，发布版不输出
     */
    public static int level = NONE_FLAG;

    private static int enabledFlags = 0x3f;

    public static void setEnabledFlags(int flag) {
        enabledFlags = flag;
    }

    /**
     * 输出调试日志
     */
    public static void debug(String TAG, String message, Object... args) {
        if ((enabledFlags & DEBUG_FLAG) > 0) {
            printLog(Log.DEBUG, TAG, message, args);
        }
    }

    private static void printLog(int level, String TAG, String message, Object... args) {
        // Formats only when arguments are given, so a message holding % with no arguments is
        // printed as is.
        if (args.length > 0) {
            message = String.format(message, args);
        }
        Log.println(level, TAG, message);
    }
}
