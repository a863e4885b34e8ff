/*
 * Carries the order-wide summary: totals, fees, counts, address hints and a deleted-goods flag.
 * Money and count values are plain strings with no arithmetic here. The one int flag is exposed
 * both raw and through isDeleteGoods.
 */
package com.melrifen.app.model.order_confirm;

import java.io.Serializable;

public class InfoItem implements Serializable {

    /**
     * goodsAmount, shippingFee, couponMoney, orderAmount and totalAmount are independent strings.
     * This class never checks that a total matches the sum of the others, so setting one does not
     * update the rest.
     */
    private String goodsAmount;//商品总金额

    private String shippingFee;//物流费

    private String orderAmount;//订单总金额

    /**
     * itemNumber and goodsNumber are two separate counts, and neither is derived from the other or
     * from any goods list.
     */
    private String itemNumber;//所有商品数量

    private String couponMoney;//优惠价格

    private String goodsNumber;//商品数量

    /**
     * An int field, so an unset value reads as 0 and isDeleteGoods then returns false.
     */
    private int isDeleteGoods;//是否有删除商品 1存在，0没有

    private String totalAmount;

    private String addressTips;

    private String addressAd;


    public String getAddressAd() {
        return addressAd;
    }

    public String getAddressTips() {
        return addressTips;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public String getGoodsAmount() {
        return goodsAmount;
    }

    public String getGoodsNumber() {
        return goodsNumber;
    }

    public String getItemNumber() {
        return itemNumber;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getShippingFee() {
        return shippingFee;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setAddressAd(String addressAd) {
        this.addressAd = addressAd;
    }

    public void setAddressTips(String addressTips) {
        this.addressTips = addressTips;
    }

    public void setCouponMoney(String couponMoney) {
        this.couponMoney = couponMoney;
    }

    public void setGoodsAmount(String goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public void setGoodsNumber(String goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public void setItemNumber(String itemNumber) {
        this.itemNumber = itemNumber;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setShippingFee(String shippingFee) {
        this.shippingFee = shippingFee;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getIsDeleteGoods() {
        return isDeleteGoods;
    }

    public void setIsDeleteGoods(int isDeleteGoods) {
        this.isDeleteGoods = isDeleteGoods;
    }

    /**
     * True only for exactly 1. The default 0, and any other number such as 2, gives false.
     */
    public boolean isDeleteGoods(){
        return isDeleteGoods == 1;
    }
}
