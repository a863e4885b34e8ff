/*
 * Gives the app one eagerly built singleton to ask about the logged-in user. Every getter reads
 * UserSession again on each call, so nothing is cached here. getShopUrl is the only method with
 * logic of its own, turning a missing user or a missing domain URL into an empty string.
 */
package com.melrifen.app.business.login.manager;

import com.melrifen.app.model.login.UserInfo;
import com.melrifen.app.user.UserSession;

/**
 * 登录用户信息. Every value is read from UserSession, which holds the logged-in user.
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    public String getUserId() {
        return UserSession.getInstance().getUserId();
    }

    public String getToken() {
        return UserSession.getInstance().getToken();
    }

    public boolean isLoggedIn() {
        return UserSession.getInstance().isLoggedIn();
    }

    public UserInfo getUserInfo() {
        return UserSession.getInstance().getUserInfo();
    }

    public String getUserHeadPic() {
        return UserSession.getInstance().getHeadPic();
    }

    /**
     * The user's own shop page, or "" when nobody is logged in.
     */
    public String getShopUrl() {
        UserInfo userInfo = getUserInfo();
        // Also returns "" when a user is logged in but has no domain URL, so the result is never
        // null.
        return userInfo != null && userInfo.getDomainUrl() != null ? userInfo.getDomainUrl() : "";
    }
}
