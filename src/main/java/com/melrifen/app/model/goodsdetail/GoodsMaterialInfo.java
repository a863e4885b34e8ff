/*
 * Read-only data for a goods poster: maker and market prices, nickname, QR code URL and title, all
 * kept as Strings.
 */
package com.melrifen.app.model.goodsdetail;

/**
 * 商品海报素材
 */
public class GoodsMaterialInfo {
    private String makerPrice;
    private String marketPrice;
    private String nickname;
    private String qrCodeUrl;
    private String title;

    public String getMakerPrice() {
        return makerPrice;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public String getNickname() {
        return nickname;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public String getTitle() {
        return title;
    }
}
