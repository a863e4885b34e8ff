/*
 * Holds the title, text, image and link used for sharing, and both list payloads in this package
 * reference it through their share field.
 */
package com.melrifen.app.model.brandmuseum;

public class BrandMuseumShareInfo {
    private String shareContent;
    private String shareImg;
    private String shareTitle;
    /**
     * The link is not checked here, and every field may be null if the response leaves it out.
     */
    private String shareUrl;

    public String getShareContent() {
        return shareContent;
    }

    public String getShareImg() {
        return shareImg;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
