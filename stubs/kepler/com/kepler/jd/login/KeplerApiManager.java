// Stand-in for JD Kepler's KeplerApiManager: the SDK's entry point. The SDK object starts
// (asyncInitSdk reports success); JD's app is not installed, see KeplerWebViewService.
package com.kepler.jd.login;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.kepler.jd.Listener.AsyncInitListener;

public class KeplerApiManager {
    private static final KeplerWebViewService WEB_VIEW_SERVICE = new KeplerWebViewService();

    public static void asyncInitSdk(Application application, String appKey, String appSecret,
            final AsyncInitListener listener) {
        if (listener == null) {
            return;
        }
        // The key and secret go unchecked and onFailure is never called, unlike the real SDK.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }

    public static KeplerWebViewService getWebViewService() {
        return WEB_VIEW_SERVICE;
    }
}
