/*
 * Sends error-level log lines under a fixed tag, only while the debug flag is on.
 */
package com.melrifen.http.okhttp.utils;

import android.util.Log;

import com.melrifen.http.okhttp.OKHttpConfig;

/**
 * 网络库的日志，只在 OKHttpConfig.IS_DEBUG 为 true 时输出
 */
public class L {
    private static final String TAG = "OkHttpUtils";

    public static void e(String msg) {
        // The flag is read on every call, so switching it at run time takes effect at once.
        if (OKHttpConfig.IS_DEBUG) {
            Log.e(TAG, msg);
        }
    }
}
