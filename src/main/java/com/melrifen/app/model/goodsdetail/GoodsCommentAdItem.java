/*
 * Describes one advertisement attached to goods comments: a code, a link, and its width and
 * height.
 */
package com.melrifen.app.model.goodsdetail;

public class GoodsCommentAdItem {
    private String adCode;
    /**
     * Width and height are kept as strings, so callers must parse them before sizing a view.
     */
    private String adHeight;
    private String adLink;
    private String adWidth;

    public String getAdCode() {
        return adCode;
    }

    public String getAdHeight() {
        return adHeight;
    }

    public String getAdLink() {
        return adLink;
    }

    public String getAdWidth() {
        return adWidth;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setAdHeight(String adHeight) {
        this.adHeight = adHeight;
    }

    public void setAdLink(String adLink) {
        this.adLink = adLink;
    }

    public void setAdWidth(String adWidth) {
        this.adWidth = adWidth;
    }
}
