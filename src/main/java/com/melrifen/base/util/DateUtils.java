/*
 * Keeps the older name DateUtils over TimeUtil. It adds formatMinute as an alias of formatTime,
 * plus a full date-time formatter.
 */
package com.melrifen.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * TimeUtil 的旧名字
 */
public class DateUtils extends TimeUtil {

    /**
     * 同 {@link #formatTime(long)}
     */
    public static String formatMinute(long diffSeconds) {
        return formatTime(diffSeconds);
    }

    /**
     * 格式化为 "yyyy-MM-dd HH:mm:ss"
     */
    public static String formatDateTime(Date date) {
        // A new formatter is built on every call because SimpleDateFormat is not thread-safe. It
        // uses the default locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
    }
}
