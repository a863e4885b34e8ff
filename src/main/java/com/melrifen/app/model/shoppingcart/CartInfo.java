/*
 * Holds cart totals. Goods amount, order amount and shipping fee are strings, and goodsNumber and
 * itemNumber are ints that are 0 when unset. Nothing is computed here: the values are only stored
 * and returned, and no rule ties the counts or amounts to each other.
 */
package com.melrifen.app.model.shoppingcart;

import java.io.Serializable;

public class CartInfo implements Serializable {
    private String goodsAmount;
    /**
     * Two separate counts, never checked against each other here.
     */
    private int goodsNumber;
    private int itemNumber;
    /**
     * A string, so adding it to other amounts requires parsing.
     */
    private String orderAmount;
    private String shippingFee;

    public String getGoodsAmount() {
        return goodsAmount;
    }

    public int getGoodsNumber() {
        return goodsNumber;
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

    public void setGoodsAmount(String goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public void setGoodsNumber(int goodsNumber) {
        this.goodsNumber = goodsNumber;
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
