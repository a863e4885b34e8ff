/*
 * Keeps share configuration as JSON in the "share_data" file: the list of share entries and the
 * share type data. Writers stage values on an editor from getEditor and leave the commit or apply
 * to the caller. Readers open the file themselves and return null when nothing usable is stored.
 * isWechatMomentsShareImg derives a single flag from the stored type data.
 */
package com.melrifen.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.melrifen.app.model.statistics.ShareListTypeData;
import com.melrifen.base.util.GsonUtil2;

import java.util.ArrayList;

/**
 * 分享配置 SharedPreferences 工具类.
 */
public class SharePrefs {

    private static final byte[] lock = new byte[0];
    private static SharedPreferences prefs;

    private static void initPrefs(Context context) {
        if (prefs == null) {
            synchronized (lock) {
                if (prefs == null) {
                    prefs = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
                }
            }
        }
    }

    /**
     * Null for a null context; the put methods then do nothing.
     */
    public static SharedPreferences.Editor getEditor(Context context) {
        if (context == null) {
            return null;
        }
        initPrefs(context);
        return prefs.edit();
    }

    // 分享列表配置
    private static final String KEY_APP_SHARE_LIST_CONFIG = "app_share_list_config";

    public static void putShareListConfig(SharedPreferences.Editor editor, ArrayList<String> shareConfig) {
        if (editor == null) {
            return;
        }
        // A null or empty list is stored as an empty string, which getShareListConfig reads back
        // as null, so an empty list comes back as null.
        if (shareConfig == null || shareConfig.isEmpty()) {
            editor.putString(KEY_APP_SHARE_LIST_CONFIG, "");
            return;
        }
        editor.putString(KEY_APP_SHARE_LIST_CONFIG, GsonUtil2.toJson(shareConfig));
    }

    public static ArrayList<String> getShareListConfig(Context ctx) {
        if (ctx == null) {
            return null;
        }
        initPrefs(ctx);
        final String data = prefs.getString(KEY_APP_SHARE_LIST_CONFIG, "");
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        // The TypeToken keeps the ArrayList<String> element type for Gson, which a plain class
        // literal would lose.
        return GsonUtil2.fromJson(data, new TypeToken<ArrayList<String>>(){}.getType());
    }

    // 分享列表类型
    private static final String KEY_APP_SHARE_LIST_TYPE = "app_share_list_type";

    public static void putShareListType(SharedPreferences.Editor editor, ShareListTypeData data) {
        if (editor == null) {
            return;
        }
        if (data == null) {
            // Null data clears the entry the same way, and getShareListType then returns null.
            editor.putString(KEY_APP_SHARE_LIST_TYPE, "");
            return;
        }
        editor.putString(KEY_APP_SHARE_LIST_TYPE, GsonUtil2.toJson(data));
    }

    public static ShareListTypeData getShareListType(Context ctx) {
        if (ctx == null) {
            return null;
        }
        initPrefs(ctx);
        final String data = prefs.getString(KEY_APP_SHARE_LIST_TYPE, "");
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return GsonUtil2.fromJson(data, ShareListTypeData.class);
    }

    /**
     * 微信朋友圈是否分享图片，取自 {@link ShareListTypeData}，无配置时为 false.
     */
    public static boolean isWechatMomentsShareImg(Context ctx) {
        // A null context and a missing config both end as false.
        final ShareListTypeData data = getShareListType(ctx);
        return data != null && data.isWechatMomentsShareImg();
    }

}
