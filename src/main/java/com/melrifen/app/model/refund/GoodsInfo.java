/*
 * Carries one refunded goods item's attributes, image, name, price, type, return count and tag,
 * readable only through getters because no setter or field-assigning constructor is declared.
 */
package com.melrifen.app.model.refund;

/**
 * 退款记录里的商品
 */
public class GoodsInfo {
    private String goodsAttr;
    private String goodsImg;
    private String goodsName;
    /**
     * Price is kept as text, so any arithmetic needs parsing first.
     */
    private String goodsPrice;
    /**
     * Being a primitive int, this reads 0 when never assigned.
     */
    private int goodsType;
    private String returnGoodsNumber;
    private String tag;

    public String getGoodsAttr() {
        return goodsAttr;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public String getReturnGoodsNumber() {
        return returnGoodsNumber;
    }

    public String getTag() {
        return tag;
    }
}
