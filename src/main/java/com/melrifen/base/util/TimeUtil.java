/*
 * Formats and compares times using the default locale and time zone, with a new SimpleDateFormat
 * on every call. It covers current-date strings, parsing that falls back to the current time,
 * relative "ago" labels for second-based timestamps, same-day checks and a five-minute recency
 * window.
 */
package com.melrifen.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化与比较
 */
public class TimeUtil {
    /** 在这个时长（毫秒）以内算作“最近” */
    private static final long RECENT_MILLIS = 5 * 60 * 1000L;

    /**
     * 当前时间，如 "2020-01-31 08:30:00"
     */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * 今天的日期，如 "2020-01-31"
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    public static String getCurrentDateString() {
        return getCurrentDate();
    }

    /**
     * days 天前的日期，格式同 {@link #getCurrentDate()}
     */
    public static String getDateDaysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls the month and year over as needed. A negative days value gives a
        // future date.
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());
    }

    /**
     * 按 pattern 解析，解析失败返回当前时间
     */
    public static Date parseDate(String pattern, String text) {
        try {
            Date date = new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
            // SimpleDateFormat.parse(String) reads from the start and ignores any trailing text.
            // Only text that cannot be parsed at its start falls back to the current time.
            return date != null ? date : new Date();
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
    }

    /**
     * 毫秒时间戳格式化为 "yyyy-MM-dd HH:mm"
     */
    public static String format(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * 距现在 diffSeconds 秒的时刻，格式为 "HH:mm"
     */
    public static String formatTime(long diffSeconds) {
        // diffSeconds is an offset from now, not a duration: -90 gives the clock time one and a
        // half minutes ago. The multiply by 1000 uses long arithmetic because diffSeconds is a
        // long.
        return new SimpleDateFormat("HH:mm", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() + diffSeconds * 1000));
    }

    /**
     * 秒级时间戳（接口的 addTime）到现在的时长，如 "3天前"、"2小时前"、"5分钟前"，不足一分钟为 "1分钟前"
     */
    public static String formatTimeAgo(long timeSeconds) {
        // timeSeconds is converted to milliseconds as a long. Any of these report "1分钟前": a zero
        // or negative stamp, a gap under a minute, or a future stamp.
        long gap = System.currentTimeMillis() - timeSeconds * 1000L;
        if (timeSeconds <= 0 || gap < 60000L) {
            return "1分钟前";
        }
        // Units are tried from largest to smallest, with truncating division. A 90000000 ms gap
        // (25 h) gives "1天前", 7200000 ms gives "2小时前", and 150000 ms gives "2分钟前".
        long day = gap / 86400000L;
        if (day > 0) {
            return day + "天前";
        }
        long hour = gap / 3600000L;
        if (hour > 0) {
            return hour + "小时前";
        }
        return gap / 60000L + "分钟前";
    }

    public static boolean isSameDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return false;
        }
        // Compares year and day-of-year in the default time zone, so two instants one minute apart
        // across local midnight count as different days.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 毫秒时间戳是否在最近 5 分钟以内
     */
    public static boolean isRecent(long timeMillis) {
        long gap = System.currentTimeMillis() - timeMillis;
        // The window is [0, 5 min), so a future timestamp, which gives a negative gap, is not
        // recent.
        return gap >= 0 && gap < RECENT_MILLIS;
    }
}
