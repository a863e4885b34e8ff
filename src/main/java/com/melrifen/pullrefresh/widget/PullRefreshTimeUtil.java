/*
 * Stores a last-refresh time per refresh name in a private preferences file and builds a hint that
 * says how long ago a given refresh time was, in minutes, hours or a calendar date.
 */
package com.melrifen.pullrefresh.widget;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrifen.pullrefresh.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新时间设置
 * 对提示文案格式化及本地使用 SharedPreferences 进行时间保存的封装
 */
public class PullRefreshTimeUtil {

    /**
     * Month-day hour:minute pattern, used only once the gap reaches a full day.
     */
    private static SimpleDateFormat dateFormat;

    /**
     * Created on the first save and reused by every later save.
     */
    private static SharedPreferences sharedPreferences;

    static {
        dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    }

    /**
     * 保存最后刷新时间
     *
     * @param from  from
     * @param refreshName refresh name
     * @param time  time
     */
    public static void saveLastRefreshTime(Context from, String refreshName, long time) {
        if (sharedPreferences == null) {
            sharedPreferences = from.getSharedPreferences("pref_pull_to_refresh_time",
                    Context.MODE_PRIVATE);
        }
        // The refresh name is the key, so each name keeps only its latest time; commit writes
        // synchronously before returning.
        sharedPreferences.edit().putLong(refreshName, time).commit();
    }

    /**
     * 格式化刷新时间
     *
     * @param context  context
     * @param lastTime 上次刷新时间
     * @return 格式化后的提示文案
     */
    public static String formatRefreshTime(Context context, Date lastTime) {
        String duration;
        if (lastTime == null || context == null) {
            duration = "";
        } else {
            Long lastTimeL = lastTime.getTime();
            long nowL = new Date().getTime();
            // Elapsed milliseconds from the last refresh to now.
            lastTimeL = nowL - lastTimeL;// 上次更新时间和当前时间间隔
            // A last time later than the device clock gets the not-updated-yet hint.
            if (lastTimeL < 0) {// 上次时间晚于当前时间
                duration = context
                        .getString(R.string.pull_to_refresh_hint_not_updated_yet);
            } else if (lastTimeL < 5 * 60 * 1000) {// 5分钟以内
                duration = context.getString(R.string.pull_to_refresh_hint_updated_just_now);
            } else if (lastTimeL < 60 * 60 * 1000) {// 60分钟以内
                // Integer division truncates, e.g. 720000 ms gives "12" and 59 min 59 s gives
                // "59".
                duration = context.getString(R.string.pull_to_refresh_hint_updated_minute,
                        lastTimeL / (60 * 1000) + "");
            } else if (lastTimeL < 24 * 60 * 60 * 1000) { // 24小时内
                // Whole hours, e.g. 12600000 ms (3.5 h) gives "3".
                duration = context.getString(R.string.pull_to_refresh_hint_updated_hour,
                        lastTimeL / (60 * 60 * 1000) + "");
            } else {
                if (dateFormat != null) {
                    duration = dateFormat.format(lastTime);
                } else {
                    duration = "";
                }
            }
        }
        return duration;
    }
}
