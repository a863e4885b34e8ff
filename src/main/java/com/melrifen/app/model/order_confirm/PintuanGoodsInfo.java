/*
 * Describes one goods line of a group order: id, name, image, price, a long quantity and spec
 * text. Price stays a string, so nothing here parses or adds amounts.
 */
package com.melrifen.app.model.order_confirm;

public class PintuanGoodsInfo {
    private String goodsId;
    private String goodsName;
    private String goodsImg;
    private String goodsPrice;
    private long goodsNumber;
    private String goodsAttr;//规格

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public long getGoodsNumber() {
        return goodsNumber;
    }

    public String getGoodsAttr() {
        return goodsAttr;
    }
}
