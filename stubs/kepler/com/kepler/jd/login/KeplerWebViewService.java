// Stand-in for JD Kepler's web-view service: opens a JD page in the JD app. The JD app is not
// installed here, so every page answers OpenAppAction status 3 (no JD app) on the main thread.
package com.kepler.jd.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

public class KeplerWebViewService {

    public void openAppWebViewPage(Context context, final String url, KeplerAttachParameter parameter,
            final OpenAppAction action) {
        if (action == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                action.onStatus(OpenAppAction.OpenAppAction_result_NoJDAPP, url);
            }
        });
    }
}
