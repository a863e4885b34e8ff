/*
 * Stores refresh timestamps in a private SharedPreferences file and turns a last-update Date into
 * a short label. The label is relative within a day and a formatted date after that.
 */
package com.melrifen.pullrefresh.widget;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrifen.pullrefresh.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RefreshTimeHelper {
    /**
     * Created lazily from the first Context passed in and shared by all later calls.
     */
    private static SharedPreferences prefs;
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");

    public static void saveRefreshTime(Context context, String preferfceKeyEnum, long time) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("pref_pull_to_refresh_time", Context.MODE_PRIVATE);
        }
        // commit writes synchronously on the calling thread.
        prefs.edit().putLong(preferfceKeyEnum, time).commit();
    }

    public static String getRefreshTimeText(Context context, Date lastUpdateTime) {
        String refreshTimeText = "";
        // A missing date or context yields an empty label.
        if (lastUpdateTime == null || context == null) {
            return refreshTimeText;
        }
        final long time = lastUpdateTime.getTime();
        final long offset = new Date().getTime() - time;
        // A time in the future counts as not yet updated. Within 5 minutes it reads as just now.
        // For example, 754,000 ms gives 754000 / 60000 = 12 minutes, and from 24 hours on the
        // label shows month, day and time.
        if (offset < 0) {
            refreshTimeText = context.getString(R.string.pull_to_refresh_hint_not_updated_yet);
        } else if (offset < 5 * 60 * 1000) {
            refreshTimeText = context.getString(R.string.pull_to_refresh_hint_updated_just_now);
        } else if (offset < 60 * 60 * 1000) {
            refreshTimeText = context.getString(R.string.pull_to_refresh_hint_updated_minute, (offset / (60 * 1000)) + "");
        } else if (offset < 24 * 60 * 60 * 1000) {
            refreshTimeText = context.getString(R.string.pull_to_refresh_hint_updated_hour, (offset / (60 * 60 * 1000)) + "");
        } else if (timeFormat != null) {
            refreshTimeText = timeFormat.format(lastUpdateTime);
        }
        return refreshTimeText;
    }
}
