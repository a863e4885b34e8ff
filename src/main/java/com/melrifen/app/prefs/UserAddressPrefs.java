/*
 * Stores each user's preferred address id in the "user_address" file under "preferredAddressId:"
 * plus the user id, so different users on one device keep separate choices.
 */
package com.melrifen.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class UserAddressPrefs {

    private static final byte[] lock = new byte[0];
    private static SharedPreferences prefs;

    private static void initPrefs(Context context) {
        if (prefs == null) {
            synchronized (lock) {
                if (prefs == null) {
                    prefs = context.getSharedPreferences("user_address", Context.MODE_PRIVATE);
                }
            }
        }
    }

    // 用户首选地址
    private static final String KEY_PREFERRED_ADDRESS_ID = "preferredAddressId:";

    public static String getPreferredAddressId(Context context, String userId) {
        // A null context or an empty userId yields null, the same as an unset id.
        if (context == null || TextUtils.isEmpty(userId)) {
            return null;
        }
        initPrefs(context);
        return prefs.getString(KEY_PREFERRED_ADDRESS_ID + userId, null);
    }

    public static void setPreferredAddressId(Context context, String userId, String addressId) {
        if (context == null || TextUtils.isEmpty(userId)) {
            return;
        }
        initPrefs(context);
        // apply saves asynchronously. A null addressId removes the entry, since SharedPreferences
        // treats putString with null like remove.
        prefs.edit().putString(KEY_PREFERRED_ADDRESS_ID + userId, addressId).apply();
    }

}
