/*
 * Read-only officially recommended shop: domain, head picture URL, nickname and user id, all
 * Strings.
 */
package com.melrifen.app.model.login;

/**
 * 官方推荐店铺
 */
public class OfficialRecommendData {
    private String domain;
    private String headPic;
    private String nickname;
    private String userId;

    public String getDomain() {
        return domain;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserId() {
        return userId;
    }
}
