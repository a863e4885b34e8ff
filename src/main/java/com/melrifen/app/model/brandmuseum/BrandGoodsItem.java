/*
 * Describes one product in a brand's goods list, with string fields plus a numeric sales count,
 * exposed only through getters and setters.
 */
package com.melrifen.app.model.brandmuseum;

public class BrandGoodsItem {
    private String catId;
    private String goodsId;
    private String goodsName;
    private String goodsThumb;
    /**
     * Prices are strings, as is shopPrice below, so sorting or comparing them needs parsing first.
     */
    private String marketPrice;

    /**
     * Stored as a primitive long, so an absent value stays 0 rather than null.
     */
    private long sales;
    private String shopPrice;
    private String tag;

    public String getCatId() {
        return catId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsThumb() {
        return goodsThumb;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    /**
     * Unlike the other getters this never returns null; it gives 0 until setSales is called.
     */
    public long getSales() {
        return sales;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public String getTag() {
        return tag;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsThumb(String goodsThumb) {
        this.goodsThumb = goodsThumb;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setSales(long sales) {
        this.sales = sales;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
