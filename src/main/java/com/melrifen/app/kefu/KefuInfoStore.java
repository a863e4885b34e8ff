/*
 * Stores one KefuInfo as JSON under a single key in the private customer_kefu_info preferences
 * file, through one lazily created instance. The SharedPreferences handle is static and created on
 * first use, and every read or write calls ensurePrefs before touching it.
 */
package com.melrifen.app.kefu;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.userhome.KefuInfo;
import com.melrifen.base.util.GsonUtil2;

public class KefuInfoStore {
    private static SharedPreferences prefs;
    /**
     * A zero-length array used only as the lock for creating prefs.
     */
    private static final byte[] prefsLock = new byte[0];
    private static KefuInfoStore instance;
    private KefuInfo kefuInfo;
    private Context context;

    private KefuInfoStore() {
        context = AppGlobal.getApplication();
        ensurePrefs(context);
    }

    private static void ensurePrefs(Context context) {
        if (prefs != null) {
            return;
        }

        synchronized (prefsLock) {
            if (prefs == null) {
                prefs = context.getSharedPreferences("customer_kefu_info",
                        Context.MODE_PRIVATE);
            }
        }
    }

    public static KefuInfoStore getInstance() {
        if (null == instance) {
            synchronized (KefuInfoStore.class) {
                if (null == instance) {
                    instance = new KefuInfoStore();
                }
            }
        }
        return instance;
    }

    public void saveKefuInfo(KefuInfo kefuInfo) {
        if (context == null) return;
        try {
            ensurePrefs(context);
            // apply writes to disk in the background, but a later getKefuInfo in this process sees
            // the new value at once.
            prefs.edit()
                    .putString("key_kefu_info", GsonUtil2.toJson(kefuInfo))
                    .apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public KefuInfo getKefuInfo(){
        try {
            ensurePrefs(context);
            String kefuInfoStr = prefs.getString("key_kefu_info", "");
            // A missing entry is parsed from the empty default. The parsed object is also kept in
            // the kefuInfo field, and any exception returns null.
            kefuInfo = GsonUtil2.parseJsonWithRepair(kefuInfoStr, KefuInfo.class);
            return kefuInfo;
        } catch (Exception e) {
            return null;
        }
    }
}
