/*
 * Holds one after-sales list row: the record and order ids, the order number, a status code with
 * its text, the type text, money, the goods fields and the return quantity. Amounts and quantity
 * are strings, while status and goodsType are ints. An int that was never set is 0 by Java
 * default, so an unset status never equals 6.
 */
package com.melrifen.app.model.refund;

/**
 * 售后列表项，status 为 6 时显示状态标识
 */
public class ReturnListData {
    private String recId;
    private String orderId;
    private String orderSn;
    private int status;
    private String statusDesc;
    private String typeDesc;
    private String money;
    private String goodsId;
    private String goodsName;
    private String goodsImg;
    private String goodsAttr;
    private String goodsPrice;
    private int goodsType;
    private String returnGoodsNumber;
    private String tag;

    public String getRecId() {
        return recId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public String getMoney() {
        return money;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public String getGoodsAttr() {
        return goodsAttr;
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
