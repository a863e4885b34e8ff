/*
 * Read-only gift goods in the maker store: id, image, name and maker price, all Strings.
 */
package com.melrifen.app.model.my_store;

/**
 * 创客店铺礼包商品
 */
public class MyStoreGoodsItem {
    private String goodsId;
    private String goodsImg;
    private String goodsName;
    private String makerPrice;

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getMakerPrice() {
        return makerPrice;
    }
}
