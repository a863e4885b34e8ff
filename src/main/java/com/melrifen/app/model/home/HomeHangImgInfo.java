/*
 * Plain serializable holder for a hanging image: its URL, width and height, click link and title,
 * all as strings.
 */
package com.melrifen.app.model.home;

import java.io.Serializable;

public class HomeHangImgInfo implements Serializable {
    private String img;
    /**
     * Width and height arrive as strings, so callers must parse them, and they are null when
     * absent.
     */
    private String imgW;
    private String imgH;
    private String linkUrl;
    private String title;

    public String getImg() {
        return img;
    }

    public String getImgW() {
        return imgW;
    }

    public String getImgH() {
        return imgH;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImgW(String imgW) {
        this.imgW = imgW;
    }

    public void setImgH(String imgH) {
        this.imgH = imgH;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
