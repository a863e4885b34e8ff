// Stand-in for Baichuan's AlibcLogin: the Taobao login. Taobao cannot be reached here: nobody is
// logged in, showLogin answers cancelled, logout succeeds.
package com.alibaba.baichuan.trade.biz.login;

import android.os.Handler;
import android.os.Looper;

import com.ali.auth.third.core.model.Session;

public class AlibcLogin {
    /** Failure code: the user cancelled the login. */
    public static final int CODE_CANCELED = 10003;
    private static final AlibcLogin INSTANCE = new AlibcLogin();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return false;
    }

    /** The current session: empty, since nobody is logged in. */
    public Session getSession() {
        return new Session();
    }

    /**
     * No login page is shown here; Baichuan's showLogin opens the Taobao login and reports what
     * the user did there.
     */
    public void showLogin(final AlibcLoginCallback callback) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(CODE_CANCELED, "用户取消登录");
            }
        });
    }

    public void logout(final AlibcLoginCallback callback) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(0, null, null);
            }
        });
    }
}
