/*
 * Holds one recommended goods entry as plain mutable fields, each with a getter and a setter, with
 * no checks, conversion or derived values. Prices and the retrunMoney amount are kept as strings
 * exactly as set, so any arithmetic or formatting is left to the caller.
 */
package com.melrifen.app.model.popularize;

public class GoodsRecomondData {
    private String goodsId;
    private String goodsImg;
    private String goodsName;
    private String goodsUrl;
    /**
     * Kept as text and never parsed here, so a caller comparing marketPrice with shopPrice must
     * convert both values first.
     */
    private String marketPrice;
    private String retrunMoney;
    private String shopPrice;
    /**
     * Starts at 0 when never set because it is a primitive int. This class does not define what
     * each value means.
     */
    private int type;

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsUrl() {
        return goodsUrl;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public String getRetrunMoney() {
        return retrunMoney;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public int getType() {
        return type;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsUrl(String goodsUrl) {
        this.goodsUrl = goodsUrl;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setRetrunMoney(String retrunMoney) {
        this.retrunMoney = retrunMoney;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public void setType(int type) {
        this.type = type;
    }
}
