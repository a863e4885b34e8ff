/*
 * Caches the home page IndexSettingData as JSON in the "jxsg_home_resource" file. setHomeResource
 * writes it, and getHomeResource reads it back through GsonUtil2.parseJsonWithRepair.
 */
package com.melrifen.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrifen.app.model.home.IndexSettingData;
import com.melrifen.base.util.GsonUtil2;

/**
 * 首页资源配置数据.
 */
public class HomeResourcePrefs {

    private static final byte[] lock = new byte[0];
    private static SharedPreferences prefs;

    private static void initPrefs(Context ctx) {
        if (prefs != null) {
            return;
        }
        synchronized (lock) {
            if (prefs == null) {
                prefs = ctx.getSharedPreferences("jxsg_home_resource", Context.MODE_PRIVATE);
            }
        }
    }

    // 首页资源数据
    private static final String KEY_HOME_RESOURCE = "home_resource";

    public static void setHomeResource(Context ctx, IndexSettingData data) {
        // Null data is ignored, so this method never clears an existing cache.
        if (ctx == null || data == null) {
            return;
        }
        initPrefs(ctx);
        prefs.edit().putString(KEY_HOME_RESOURCE, GsonUtil2.toJson(data)).commit();
    }

    public static IndexSettingData getHomeResource(Context ctx) {
        if (ctx == null) {
            return null;
        }
        initPrefs(ctx);
        // When nothing is cached, the empty-string default goes to the parser unchanged.
        final String cachedValue = prefs.getString(KEY_HOME_RESOURCE, "");
        return GsonUtil2.parseJsonWithRepair(cachedValue, IndexSettingData.class);
    }
    // end

}
