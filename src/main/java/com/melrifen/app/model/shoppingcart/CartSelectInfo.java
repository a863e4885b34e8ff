/*
 * Summary of the selected part of the cart. It holds saved money, goods and order amounts and a
 * shipping fee as strings, goodsNumber and itemNumber as ints, and an isSelectAll int flag with a
 * boolean view. Values are stored as given, with no computation or checks.
 */
package com.melrifen.app.model.shoppingcart;

import java.io.Serializable;

public class CartSelectInfo implements Serializable{
    /**
     * Text, like the other money fields, so it must be parsed before any arithmetic.
     */
    private String allSaveMoney;
    private String goodsAmount;
    private int goodsNumber;
    /**
     * Raw flag stored as an int. isSelectAll() gives the boolean reading.
     */
    private int isSelectAll;
    private int itemNumber;
    private String orderAmount;
    private String shippingFee;

    public String getAllSaveMoney() {
        return allSaveMoney;
    }

    public String getGoodsAmount() {
        return goodsAmount;
    }

    public int getGoodsNumber() {
        return goodsNumber;
    }

    public int getIsSelectAll() {
        return isSelectAll;
    }

    /**
     * Only the value 1 counts as true. The default 0 and any other number give false.
     */
    public boolean isSelectAll() {
        return this.isSelectAll == 1;
    }

    public int getItemNumber() {
        return itemNumber;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getShippingFee() {
        return shippingFee;
    }

    public void setAllSaveMoney(String allSaveMoney) {
        this.allSaveMoney = allSaveMoney;
    }

    public void setGoodsAmount(String goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public void setGoodsNumber(int goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public void setIsSelectAll(int isSelectAll) {
        this.isSelectAll = isSelectAll;
    }

    public void setItemNumber(int itemNumber) {
        this.itemNumber = itemNumber;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setShippingFee(String shippingFee) {
        this.shippingFee = shippingFee;
    }
}
