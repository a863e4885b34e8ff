/*
 * Read-only shop owner data: domain, head picture, rank image and rank image name, all Strings.
 */
package com.melrifen.app.model.my_store;

/**
 * 店主信息
 */
public class MyStoreUser {
    private String domain; // 邀请码
    private String headPic;
    private String rankImg;
    private String rankImgName;

    public String getDomain() {
        return domain;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getRankImg() {
        return rankImg;
    }

    public String getRankImgName() {
        return rankImgName;
    }
}
