/*
 * Holds one recommended goods entry: goodsId, image, name, shop price and tuan price, each price
 * with its own description text, plus tgId. Both prices are strings, so the class never compares
 * or formats them, and every field has only a getter.
 */
package com.melrifen.app.model.supergroupbuy;

/**
 * 超级团推荐商品
 */
public class SuperGroupBuyRecommendGoodsItem {
    private String goodsId;
    private String goodsImg;
    private String goodsName;
    private String shopPrice;
    private String shopPriceDesc;
    private String tgId;
    private String tuanPrice;
    private String tuanPriceDesc;

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public String getShopPriceDesc() {
        return shopPriceDesc;
    }

    public String getTgId() {
        return tgId;
    }

    public String getTuanPrice() {
        return tuanPrice;
    }

    public String getTuanPriceDesc() {
        return tuanPriceDesc;
    }
}
