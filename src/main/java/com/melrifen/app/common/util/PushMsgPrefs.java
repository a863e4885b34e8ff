/*
 * Stores push-notification state in the private SharedPreferences file "jxsg_push_msg". That state
 * is a global enabled flag, which defaults to true, and one "dot shown" flag per message id, which
 * defaults to false. The preferences object is opened lazily by the first call that has a non-null
 * context, and later calls reuse it. A null context makes reads return the defaults and makes
 * writes do nothing.
 */
package com.melrifen.app.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PushMsgPrefs {
    private static SharedPreferences prefs;
    /**
     * An empty array used only as a lock object for creating prefs.
     */
    private static final byte[] prefsLock = new byte[0];

    public static String pushEnabledKey = "push_enabled";
    /**
     * The per-message key is this prefix plus the id, so the id "42" is stored under
     * "push_msg_dot:42".
     */
    public static String pushDotPrefix = "push_msg_dot:";

    private static void ensurePrefs(Context context) {
        if (prefs == null) {
            synchronized (prefsLock) {
                if (prefs == null) {
                    // Whichever context arrives first opens the file, and later contexts are
                    // ignored because prefs is already set.
                    prefs = context.getSharedPreferences("jxsg_push_msg", Context.MODE_PRIVATE);
                }
            }
        }
    }

    public static boolean isPushEnabled(Context context) {
        if (context == null) {
            // With no context there is nothing to read, so push is reported as enabled, which
            // matches the stored default.
            return true;
        }
        ensurePrefs(context);
        return prefs.getBoolean(pushEnabledKey, true);
    }

    public static boolean isDotShown(Context context, String id) {
        if (context == null) {
            return false;
        }
        ensurePrefs(context);
        // A null id is concatenated as the text "null", so every null id shares one key.
        String key = pushDotPrefix + id;
        return prefs.getBoolean(key, false);
    }

    public static void setDotShown(Context context, String id, boolean isShow) {
        if (context == null) {
            return;
        }
        ensurePrefs(context);
        String key = pushDotPrefix + id;
        // commit() writes synchronously on the calling thread and returns only after the write
        // completes. Its boolean result is not checked.
        prefs.edit().putBoolean(key, isShow).commit();
    }

    public static void setPushEnabled(Context context, boolean enabled) {
        if (context == null) {
            return;
        }
        ensurePrefs(context);
        prefs.edit().putBoolean(pushEnabledKey, enabled).commit();
    }
}
