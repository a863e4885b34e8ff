/*
 * Describes one comment image: the served url, the original url, and the thumbnail width and
 * height as text, with value equality over all four fields so equal images match in sets and maps.
 */
package com.melrifen.app.model.order;

import java.io.Serializable;

/**
 * Description: 评论图片
 */

public class OrderCommentImage implements Serializable {
    //服务端上传的图片，该链接为网址全路径
    private String url;

    //原图片url，去掉缩略图网址后缀后的的图片全路径,上传给Upyun的链接
    private String originalUrl;

    //缩略图宽度
    private String thumbW;

    //缩略图高度
    private String thumbH;

    /**
     * Width and height are strings, so layout code must parse them before using them as numbers.
     */
    public String getThumbH() {
        return thumbH;
    }

    public void setThumbH(String thumbH) {
        this.thumbH = thumbH;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public String getThumbW() {
        return thumbW;
    }

    public void setThumbW(String thumbW) {
        this.thumbW = thumbW;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Exact-class match first, then each of the four strings, where null equals only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OrderCommentImage that = (OrderCommentImage) o;

        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        if (originalUrl != null ? !originalUrl.equals(that.originalUrl) : that.originalUrl != null)
            return false;
        if (thumbW != null ? !thumbW.equals(that.thumbW) : that.thumbW != null) return false;
        return thumbH != null ? thumbH.equals(that.thumbH) : that.thumbH == null;

    }

    @Override
    public int hashCode() {
        // Combines the four strings in equals order with factor 31, nulls as 0, so an image with
        // every field null hashes to 0.
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (originalUrl != null ? originalUrl.hashCode() : 0);
        result = 31 * result + (thumbW != null ? thumbW.hashCode() : 0);
        result = 31 * result + (thumbH != null ? thumbH.hashCode() : 0);
        return result;
    }
}
