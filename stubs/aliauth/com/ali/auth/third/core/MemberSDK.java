// Stand-in for Ali auth's MemberSDK (com.ali.auth.third.core): gives the login service.
package com.ali.auth.third.core;

import com.ali.auth.third.login.LoginService;
import com.ali.auth.third.login.LoginServiceImpl;

public class MemberSDK {
    private static final LoginService LOGIN_SERVICE = new LoginServiceImpl();

    /** The service of that type (only LoginService exists here), or null. */
    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (type == LoginService.class) {
            return (T) LOGIN_SERVICE;
        }
        return null;
    }
}
