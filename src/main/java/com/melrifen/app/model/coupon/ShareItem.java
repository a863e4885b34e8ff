package com.melrifen.app.model.coupon;

/**
 * 领券中心的分享内容
 */
public class ShareItem {
    private String content;
    private String logo;
    private String title;
    private String url;

    public String getContent() {
        return content;
    }

    public String getLogo() {
        return logo;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
