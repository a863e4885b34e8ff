/*
 * Holds one article's id, type, link, subtitle and title as strings, and derives one flag from the
 * type.
 */
package com.melrifen.app.model.home;

import java.io.Serializable;

public class Article implements Serializable {

    /**
     * isHot calls equals on this constant rather than on articleType, so a null type gives false
     * instead of throwing.
     */
    private static final String TYPE_HOT = "1";
    /**
     * 文章ID
     */
    private String articleId;

    /**
     * 文章类型 0一般  1特推
     */
    private String articleType;

    /**
     * 文章跳转链接
     */
    private String linkUrl;

    /**
     * 文章副标题
     */
    private String subtitle;

    /**
     * 文章标题
     */
    private String title;


    public String getArticleId() {
        return articleId;
    }

    public String getArticleType() {
        return articleType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Only the exact string "1" counts; "0", null, "" or " 1" with a leading space all return
     * false.
     */
    public boolean isHot() {
        return TYPE_HOT.equals(articleType);
    }


    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setArticleType(String articleType) {
        this.articleType = articleType;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
