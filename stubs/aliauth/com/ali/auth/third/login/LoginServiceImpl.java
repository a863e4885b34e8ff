// Stand-in for Ali auth's login service. Taobao cannot be reached here: no session is valid and
// auth answers cancelled. The URL checks look at Taobao's login and logout page paths.
package com.ali.auth.third.login;

import android.os.Handler;
import android.os.Looper;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;

public class LoginServiceImpl implements LoginService {
    /** Failure code: the user cancelled the authorization. */
    public static final int CODE_CANCELED = 10003;

    @Override
    public void auth(final LoginCallback callback) {
        if (callback == null) {
            return;
        }
        // Posted to the main looper, so the cancellation arrives after auth returns, on every
        // call. The real auth opens Taobao's authorization instead.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(CODE_CANCELED, "用户取消授权");
            }
        });
    }

    @Override
    public boolean checkSessionValid() {
        return false;
    }

    @Override
    public Session getSession() {
        return new Session();
    }

    @Override
    public void clear() {
    }

    @Override
    public boolean isLoginUrl(String url) {
        return url != null && url.contains("login.") && url.contains("taobao.com") && url.contains("/login");
    }

    @Override
    public boolean isLogoutUrl(String url) {
        return url != null && url.contains("taobao.com") && url.contains("/logout");
    }
}
