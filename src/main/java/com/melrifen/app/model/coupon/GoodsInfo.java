/*
 * Serializable holder for one product in a SpecialCouponData list: id, name, goodsNumber, sales,
 * thumbnail, on-sale flag, two prices and a tag. Every field except goodsNumber is a string kept
 * with no parsing. The one derived value, isOutOfStock, comes from goodsNumber alone.
 */
package com.melrifen.app.model.coupon;

import java.io.Serializable;

public class GoodsInfo implements Serializable {
    private String goodsId;
    private String goodsName;
    /**
     * The only numeric field, a long, and the one isOutOfStock reads.
     */
    private long goodsNumber;
    private String goodsSales;
    private String goodsThumb;
    /**
     * Stored as text; no boolean reader converts it.
     */
    private String isOnSale;
    private String marketPrice;
    private String shopPrice;
    private String tag;

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public long getGoodsNumber() {
        return goodsNumber;
    }

    public String getGoodsSales() {
        return goodsSales;
    }

    public String getGoodsThumb() {
        return goodsThumb;
    }

    public String getIsOnSale() {
        return isOnSale;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public String getTag() {
        return tag;
    }

    /**
     * True for zero or any negative value: 0 and -2 give true, 1 gives false. An unset field is 0,
     * so an instance whose goodsNumber was never set reports out of stock.
     */
    public boolean isOutOfStock() {
        return goodsNumber <= 0;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsNumber(long goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public void setGoodsSales(String goodsSales) {
        this.goodsSales = goodsSales;
    }

    public void setGoodsThumb(String goodsThumb) {
        this.goodsThumb = goodsThumb;
    }

    public void setIsOnSale(String isOnSale) {
        this.isOnSale = isOnSale;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
