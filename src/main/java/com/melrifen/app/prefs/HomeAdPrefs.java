/*
 * Keeps ad timestamps under caller-supplied keys in the "home_ad_config" file, which the
 * constructor opens through the application.
 */
package com.melrifen.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrifen.app.context.AppGlobal;

public class HomeAdPrefs {
    private SharedPreferences prefs;

    public HomeAdPrefs() {
        prefs = AppGlobal.getApplication().getSharedPreferences("home_ad_config", Context.MODE_PRIVATE);
    }

    /**
     * value must be non-null, because putLong takes a primitive and unboxing null throws.
     */
    public void setAdTimestamp(String key, Long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public Long getAdTimestamp(String key) {
        // 0 for keys never set.
        return prefs.getLong(key, 0L);
    }
}
