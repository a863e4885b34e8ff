// Stand-in for Ali auth's CookieManagerWrapper: writes the Taobao session's cookies into the web
// views. Nobody is logged in here, so there are none to write.
package com.ali.auth.third.core.cookies;

public enum CookieManagerWrapper {
    INSTANCE;

    public void refreshCookie() {
    }
}
