// Stand-in for Ali auth's LoginService: Taobao authorization.
package com.ali.auth.third.login;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;

public interface LoginService {
    void auth(LoginCallback callback);

    boolean checkSessionValid();

    Session getSession();

    /** Forgets the session. */
    void clear();

    /** Whether a web page URL is Taobao's login page. */
    boolean isLoginUrl(String url);

    /** Whether a web page URL is Taobao's logout page. */
    boolean isLogoutUrl(String url);
}
