/*
 * Tells whether a path is an http or https address.
 */
package com.melrifen.http.okhttp.utils;

import android.text.TextUtils;

public class ImageUtils {

    /**
     * 是否是网络图片地址（http 或 https）
     */
    public static boolean isNetworkImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String lowerPath = path.trim().toLowerCase();
        return lowerPath.startsWith("http://") || lowerPath.startsWith("https://");
    }
}
