// Stand-in for Alibaba Baichuan's AlibcTradeSDK (com.alibaba.baichuan.android.trade). Taobao and
// Baichuan's servers cannot be reached here; the SDK object itself starts (asyncInit reports
// success) and the trade and login calls answer "not installed" / cancelled.
package com.alibaba.baichuan.android.trade;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {
    private static boolean initialized;
    private static String isvCode;
    private static String isvVersion;

    /**
     * Always reports success and checks no keys or network; Baichuan's asyncInit can answer
     * onFailure instead.
     */
    public static void asyncInit(Application application, final AlibcTradeInitCallback callback) {
        initialized = true;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public static boolean setISVCode(String code) {
        isvCode = code;
        return true;
    }

    public static boolean setISVVersion(String version) {
        isvVersion = version;
        return true;
    }

    /** (The SDK's own spelling.) */
    public static void destory() {
        initialized = false;
    }

    static boolean isInitialized() {
        return initialized;
    }
}
