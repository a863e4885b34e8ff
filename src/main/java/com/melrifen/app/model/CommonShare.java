/*
 * Serializable holder for the four parts of a share: title, content text, image and URL. It has
 * plain getters and setters with no validation, so any field may be null and callers must check
 * before use.
 */
package com.melrifen.app.model;

import java.io.Serializable;

public class CommonShare implements Serializable {

    private String shareTitle;
    private String shareContent;
    private String shareImg;
    private String shareUrl;

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getShareImg() {
        return shareImg;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
