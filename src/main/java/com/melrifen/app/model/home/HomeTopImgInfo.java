/*
 * Holds one image entry for the top of the home page: title, link, image address and its original
 * width and height, all kept as strings. Equality and hashing cover all five fields, so two
 * entries built from the same values compare equal and hash alike.
 */
package com.melrifen.app.model.home;

import java.io.Serializable;

/**
 * 首页顶部图片区域
 */

public class HomeTopImgInfo implements Serializable {
    /**
     * title标题
     */
    private String title;
    /**
     * linkUrl链接
     */
    private String linkUrl;
    /**
     * 图片地址
     */
    private String img;
    /**
     * 图片原始宽
     */
    private String imgW;
    /**
     * 图片原始高
     */
    private String imgH;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImgW() {
        return imgW;
    }

    public void setImgW(String imgW) {
        this.imgW = imgW;
    }

    public String getImgH() {
        return imgH;
    }

    public void setImgH(String imgH) {
        this.imgH = imgH;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Requires the exact same class, so a subclass instance never equals a HomeTopImgInfo even
        // when every field matches.
        if (obj == null || HomeTopImgInfo.class != obj.getClass()) return false;
        HomeTopImgInfo that = (HomeTopImgInfo) obj;
        // Each field is compared null-safely: two nulls match, while a null and a value do not.
        return (title != null ? title.equals(that.title) : that.title == null)
                && (linkUrl != null ? linkUrl.equals(that.linkUrl) : that.linkUrl == null)
                && (img != null ? img.equals(that.img) : that.img == null)
                && (imgW != null ? imgW.equals(that.imgW) : that.imgW == null)
                && (imgH != null ? imgH.equals(that.imgH) : that.imgH == null);
    }



    @Override
    public int hashCode() {
        // Folds the same five fields in the order equals uses, with multiplier 31 and 0 for null;
        // with only title "a" set the result is 97 * 31^4 = 89581537.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (linkUrl != null ? linkUrl.hashCode() : 0);
        result = 31 * result + (img != null ? img.hashCode() : 0);
        result = 31 * result + (imgW != null ? imgW.hashCode() : 0);
        result = 31 * result + (imgH != null ? imgH.hashCode() : 0);
        return result;
    }
}
