/*
 * Read-only recommended goods card from the shop: id, image, name, price and a tag description.
 */
package com.melrifen.app.model.goodsdetail;

/**
 * 店铺推荐商品
 */
public class GoodsDetailShopRecommendGoodsItem {
    private String goodsId;
    private String goodsImg;
    private String goodsName;
    /**
     * Held as a String, not a number, so callers parse or format it themselves.
     */
    private String shopPrice;
    private String tagTypeDesc;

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

    public String getTagTypeDesc() {
        return tagTypeDesc;
    }
}
