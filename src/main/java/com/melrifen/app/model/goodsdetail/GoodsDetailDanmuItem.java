/*
 * Read-only holder for one danmu entry: an avatar and a title string.
 */
package com.melrifen.app.model.goodsdetail;

public class GoodsDetailDanmuItem {
    private String avatar;
    private String title;

    public String getAvatar() {
        return avatar;
    }

    public String getTitle() {
        return title;
    }
}
