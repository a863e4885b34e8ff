/*
 * Records, per type, when the user last clicked an entry, and reports whether that entry's badge
 * should still show. shouldShowBadge returns true unless the stored click falls on the current
 * day. Both public methods share one lazily opened private preferences file, and both skip all
 * work when the context is null.
 */
package com.melrifen.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrifen.base.util.TimeUtil;

import java.util.Date;

/**
 * “我的店铺”推广入口角标：点击过的类型当天不再显示角标
 */
public class PromotionPrefs {

    private static final byte[] lock = new byte[0];
    private static SharedPreferences prefs;

    private static void initPrefs(Context context) {
        // The null check runs twice so only the first caller opens the file under the lock; later
        // calls return at once and reuse that instance, whatever context they pass.
        if (prefs == null) {
            synchronized (lock) {
                if (prefs == null) {
                    prefs = context.getSharedPreferences("promotion_badge", Context.MODE_PRIVATE);
                }
            }
        }
    }

    private static final String KEY_CLICK_TIME = "click_time_";

    public static void saveClickTime(Context context, String type, long time) {
        if (context == null) {
            return;
        }
        initPrefs(context);
        // The key is the prefix plus type, so a null type gives "click_time_null". commit writes
        // synchronously, so a shouldShowBadge call right after sees the new time.
        prefs.edit().putLong(KEY_CLICK_TIME + type, time).commit();
    }

    public static boolean shouldShowBadge(Context context, String type) {
        if (context == null) {
            return false;
        }
        initPrefs(context);
        // 从未点击过时为0，显示角标
        long time = prefs.getLong(KEY_CLICK_TIME + type, 0);
        // Example: a click saved this morning makes isSameDay true, so no badge shows. The same
        // stored time checked tomorrow gives false, and the badge returns.
        return !TimeUtil.isSameDay(new Date(), new Date(time));
    }
}
