/*
 * Static helpers. One reports whether the device has an available active network, and the other
 * splits a URL's query string into a name-to-value map. Both return false or null instead of
 * throwing when the input is missing or a lookup fails, so callers must check for these results.
 */
package com.melrifen.http.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Set;

public class HttpUtil {
    public static boolean isNetAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                return false;
            }

            // With no active network this is null, which yields false.
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            return info != null && info.isAvailable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取key-value参数.
     * @param url 完整的访问链接
     * @return 返回url的参数
     */
    public static HashMap<String, String> getParams(final String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            Uri uri = Uri.parse(url);
            Set<String> names = uri.getQueryParameterNames();
            // A URL without a query gives null rather than an empty map.
            if (names == null || names.isEmpty()) {
                return null;
            }
            HashMap<String, String> params = new HashMap<>();
            for (String name : names) {
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                // For a repeated name only the first decoded value is kept, so "?a=1&a=2" maps a
                // to "1".
                String value = uri.getQueryParameter(name);
                params.put(name, value);
            }
            return params;
        } catch (Exception e) {
            Log.e("APP_ERROR", "getParams()>> url:" + url, e);
        }
        return null;
    }
}
