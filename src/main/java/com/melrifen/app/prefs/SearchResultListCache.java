/*
 * Caches search tab lists per scene in the "jxsg_search_result_list" file. saveSearchTabs writes
 * the JSON list and a save timestamp under two scene-specific keys in one commit. getSearchTabs
 * parses the list back, and isSearchTabsExpired compares the timestamp with a one-day limit. The
 * two key builders are public, so both keys for a scene come from the same format strings.
 */
package com.melrifen.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.melrifen.app.model.search.SearchHot;
import com.melrifen.base.util.GsonUtil2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 搜索结果列表缓存.
 *
 */
public class SearchResultListCache {

    private static final byte[] lock = new byte[0];
    private static SharedPreferences prefs;

    private static void initPrefs(Context ctx) {
        if (prefs == null) {
            synchronized (lock) {
                if (prefs == null) {
                    prefs = ctx.getSharedPreferences("jxsg_search_result_list", Context.MODE_PRIVATE);
                }
            }
        }
    }

    public static void saveSearchTabs(Context context, int fromScene, List<SearchHot> tabs) {
        if (context == null) {
            return;
        }
        initPrefs(context);
        final SharedPreferences.Editor editor = prefs.edit();
        // Both keys are staged on one editor, so the list and its save time are committed
        // together.
        editor.putString(getSearchTabsKey(fromScene), GsonUtil2.toJson(tabs));
        editor.putLong(getSearchTabsTimeKey(fromScene), System.currentTimeMillis());
        editor.commit();
    }

    public static List<SearchHot> getSearchTabs(Context context, int fromScene) {
        if (context == null) {
            return null;
        }
        initPrefs(context);
        final String key = getSearchTabsKey(fromScene);
        // A missing key returns null, and so does an empty stored string below.
        if (!prefs.contains(key)) {
            return null;
        }
        String data = prefs.getString(key, "");
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        // The TypeToken keeps the SearchHot element type for Gson.
        return GsonUtil2.fromJson(data, new TypeToken<ArrayList<SearchHot>>(){}.getType());
    }

    // 缓存超过一天视为过期
    public static boolean isSearchTabsExpired(Context context, int fromScene) {
        if (context == null) {
            // A null context reports not expired, while a missing timestamp reports expired.
            return false;
        }
        initPrefs(context);
        final String key = getSearchTabsTimeKey(fromScene);
        if (!prefs.contains(key)) {
            return true;
        }
        long updateTime = prefs.getLong(key, 0);
        // 86400000 ms is one day. A list saved 25 hours ago gives 90000000 > 86400000, so it is
        // expired.
        return System.currentTimeMillis() - updateTime > 86400000L;
    }

    public static String getSearchTabsTimeKey(int fromScene) {
        // For scene 3 this yields "jx_search_tabs_time_3", the partner of getSearchTabsKey's
        // "jx_search_tabs_3".
        return String.format(Locale.getDefault(), "jx_search_tabs_time_%d", fromScene);
    }

    public static String getSearchTabsKey(int fromScene) {
        return String.format(Locale.getDefault(), "jx_search_tabs_%d", fromScene);
    }

}
