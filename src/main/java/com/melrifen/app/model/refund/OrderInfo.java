/*
 * Plain bean for one goods line of an order, with getters and setters only and no Parcelable or
 * Serializable support. Most amounts are held as strings (goodsPrice, money), but
 * goodsDiscountPrice is a double, so callers convert them in different ways. The int fields start
 * at 0 when never set, so a 0 there cannot be told apart from a value that was never supplied.
 * Keys in the sample list above match the field names.
 */
package com.melrifen.app.model.refund;

/**
 * 订单商品
 */
public class OrderInfo {
    /**
     * goodsName : 商品名
     * android : 1
     * goodsImg : 商品图片
     * goodsAttr : 颜色：黑色尺码：L数量：2
     * orderId : 96997
     * recId : 1255598
     * goodsPrice : 99.00
     * goodsId : 893
     * goodsNumber : 1
     */
    private String goodsName;
    /**
     * Int field kept under this name; like the other ints, it reads 0 when never set.
     */
    private int android;
    private String goodsImg;
    private String goodsAttr;
    private String orderId;
    private String recId;
    /**
     * Kept as text, for example "99.00", so any arithmetic needs parsing first.
     */
    private String goodsPrice;
    /**
     * Not in the sample list above; it is a String like goodsPrice.
     */
    private String money;
    private String goodsId;
    /**
     * Stored as a double, unlike goodsPrice, so comparing or adding the two needs a conversion.
     */
    private double goodsDiscountPrice;
    /**
     * Int count; the sample list shows 1, while the sample attribute text there says 2, so the two
     * values can differ.
     */
    private int goodsNumber;
    private int goodsType;
    /**
     * Int code whose values are not defined in this class; it reads 0 when never set.
     */
    private int shippingStatus;
    private String tag;  //套装 赠品等标签
    /**
     * Int flag; like shippingStatus, 0 is also the unset default.
     */
    private int isApply;

    public int getAndroid() {
        return android;
    }

    public String getGoodsAttr() {
        return goodsAttr;
    }

    public double getGoodsDiscountPrice() {
        return goodsDiscountPrice;
    }

    public String getGoodsId() {
        return goodsId;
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

    public int getIsApply() {
        return isApply;
    }

    public String getMoney() {
        return money;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getRecId() {
        return recId;
    }

    public int getShippingStatus() {
        return shippingStatus;
    }

    public String getTag() {
        return tag;
    }

    public void setAndroid(int android) {
        this.android = android;
    }

    public void setGoodsAttr(String goodsAttr) {
        this.goodsAttr = goodsAttr;
    }

    public void setGoodsDiscountPrice(double goodsDiscountPrice) {
        this.goodsDiscountPrice = goodsDiscountPrice;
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

    public void setGoodsNumber(int goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public void setIsApply(int isApply) {
        this.isApply = isApply;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public void setShippingStatus(int shippingStatus) {
        this.shippingStatus = shippingStatus;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
