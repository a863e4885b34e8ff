/*
 * Describes one goods line inside an order: name, spec, image, price, quantity, type, link, order
 * id and tag, all through plain accessors. MyOrderData keeps a list of these.
 */
package com.melrifen.app.model.my_order;

import java.io.Serializable;

public class MyOrderGoods implements Serializable {
    private String goodsAttr; // 商品规格
    private String goodsImg; // 商品图片
    private String goodsName; // 商品名称
    /**
     * Stored as int, so an unset quantity or type reads 0, while the String fields read null when
     * unset.
     */
    private int goodsNumber; // 商品数量
    /**
     * Price is text, and nothing here multiplies it by goodsNumber, so any line total has to be
     * worked out by the caller from both values.
     */
    private String goodsPrice; // 商品价格
    private int goodsType; // 商品标识
    private String goodsUrl; // 商品链接
    /**
     * Plain string with no check that it matches any order holding this goods line.
     */
    private String orderId; // 订单 ID
    private String tag; // 商品标签

    public String getGoodsAttr() {
        return goodsAttr;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public int getGoodsNumber() {
        return goodsNumber;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public String getGoodsUrl() {
        return goodsUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getTag() {
        return tag;
    }

    public void setGoodsAttr(String goodsAttr) {
        this.goodsAttr = goodsAttr;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsNumber(int goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public void setGoodsUrl(String goodsUrl) {
        this.goodsUrl = goodsUrl;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
