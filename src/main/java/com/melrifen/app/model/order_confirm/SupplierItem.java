/*
 * Holds one supplier's share of an order: its prices, shipping, order type, coupons and goods
 * list. Amounts stay as strings. orderType is an int that feeds two type checks, and isJoinOrder
 * is a string that feeds one. Coupons come in two lists plus a separate selected coupon, and
 * nothing here keeps couponSelect in step with either list.
 */
package com.melrifen.app.model.order_confirm;

import java.io.Serializable;
import java.util.ArrayList;

public class SupplierItem implements Serializable {

    private String userId;//商户id

    /**
     * originalPrice, discountPrice and goodsAmount are independent strings. No discount is applied
     * or checked here.
     */
    private String originalPrice;//原价

    private String discountPrice;//优惠后价格

    private String goodsAmount;//商品总金额

    private String shippingFee;//运费

    /**
     * orderAmount is stored, not computed, so changing goodsAmount or shippingFee through the
     * setters does not update it.
     */
    private String orderAmount;//商品总金额 + 运费

    /**
     * itemNumber and goodsNumber are separate strings. Neither is derived from the size of items.
     */
    private String itemNumber;//商品数量

    private String goodsNumber;//商品数量

    private String fullFreeStr;//满0元免邮

    private String goodsWeight;//商品重量

    private String shippingId;//物流方式

    /**
     * An int field read by isSuperGroupBuy and isZeroBuy. When unset it is 0, which matches
     * neither.
     */
    private int orderType;//订单类型

    private ArrayList<CouponItem> couponList;//优惠券列表

    /**
     * Held as its own reference. Setting it does not add it to couponList or change its isSelected
     * flag.
     */
    private CouponItem couponSelect;//用户当前选择的券

    private String msg;

    private ArrayList<GoodsItem> items;//商品信息

    /**
     * Kept apart from couponList. A coupon can be placed in either list or both, because nothing
     * here moves or dedupes entries.
     */
    private ArrayList<CouponItem> unuseCouponList;

    private String userName;

    /**
     * Here the flag is a string, while GoodsItem keeps its own isJoinOrder as an int checked
     * against a constant. The two are therefore tested differently.
     */
    private String isJoinOrder;//1为是，0为不是

    public ArrayList<CouponItem> getCouponList() {
        return couponList;
    }

    public CouponItem getCouponSelect() {
        return couponSelect;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public String getFullFreeStr() {
        return fullFreeStr;
    }

    public String getGoodsAmount() {
        return goodsAmount;
    }

    public String getGoodsNumber() {
        return goodsNumber;
    }

    public String getGoodsWeight() {
        return goodsWeight;
    }

    public String getIsJoinOrder() {
        return isJoinOrder;
    }

    public String getItemNumber() {
        return itemNumber;
    }

    public ArrayList<GoodsItem> getItems() {
        return items;
    }

    public String getMsg() {
        return msg;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getShippingFee() {
        return shippingFee;
    }

    public String getShippingId() {
        return shippingId;
    }

    public ArrayList<CouponItem> getUnuseCouponList() {
        return unuseCouponList;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * True only for exactly "1". Null, "0" and any other text give false.
     */
    public boolean isJoinOrder() {
        return "1".equals(isJoinOrder);
    }

    /**
     * True only for 12. The value 6 is picked up by isZeroBuy instead, and any other value, such
     * as the default 0, satisfies neither.
     */
    public boolean isSuperGroupBuy() {
        return orderType == 12;
    }

    /**
     * True only for 6. Because each check needs a different value, one supplier entry can never be
     * both a zero-price order and a super group buy.
     */
    public boolean isZeroBuy() {
        return orderType == 6;
    }


    public void setCouponList(ArrayList<CouponItem> couponList) {
        this.couponList = couponList;
    }

    public void setCouponSelect(CouponItem couponSelect) {
        this.couponSelect = couponSelect;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setFullFreeStr(String fullFreeStr) {
        this.fullFreeStr = fullFreeStr;
    }

    public void setGoodsAmount(String goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public void setGoodsNumber(String goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public void setGoodsWeight(String goodsWeight) {
        this.goodsWeight = goodsWeight;
    }

    public void setIsJoinOrder(String isJoinOrder) {
        this.isJoinOrder = isJoinOrder;
    }

    public void setItemNumber(String itemNumber) {
        this.itemNumber = itemNumber;
    }

    public void setItems(ArrayList<GoodsItem> items) {
        this.items = items;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setShippingFee(String shippingFee) {
        this.shippingFee = shippingFee;
    }

    public void setShippingId(String shippingId) {
        this.shippingId = shippingId;
    }

    public void setUnuseCouponList(ArrayList<CouponItem> unuseCouponList) {
        this.unuseCouponList = unuseCouponList;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
