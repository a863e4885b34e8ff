/*
 * Reads the system notification switch through NotificationManagerCompat. Keeps the user's sign-in
 * reminder choice as one boolean in a private SharedPreferences file.
 */
package com.melrifen.app.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.app.NotificationManagerCompat;

/**
 * 通知开关：系统是否允许本应用发通知，以及用户是否要签到提醒（存在本地）
 */
public class NotificationUtils {
    private static final String PREFS_NAME = "notification_remind";
    private static final String KEY_REMIND = "sign_in_remind";

    /**
     * Whether the system lets this app post notifications.
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Keeps whether the user wants the daily sign-in remind.
     */
    public static void setRemindEnabled(Context context, boolean enabled) {
        // apply() updates the in-memory value at once and writes it to disk in the background.
        prefs(context).edit().putBoolean(KEY_REMIND, enabled).apply();
    }

    private static SharedPreferences prefs(Context context) {
        // Going through the application context means any Context leads to the same prefs file.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
