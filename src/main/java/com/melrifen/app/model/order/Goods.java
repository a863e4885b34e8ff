/*
 * Describes one goods line of an order: ids, name, thumbnail, price and attribute texts, a long
 * quantity, and many status codes, all as mutable fields with getter and setter pairs. Flags come
 * in two forms: strings compared with equals against the "1" markers, and ints compared with ==
 * against 1 or a goods-type code. Several flags have a boolean helper beside the raw getter, such
 * as isDelete beside getIsDelete. It implements Serializable, so an instance can go through Java
 * serialization with its field values.
 */
package com.melrifen.app.model.order;

import java.io.Serializable;

/**
 * <p>Title:订单商品类</p>
 */
public class Goods implements Serializable {

    /**
     * 返回值
     * 可删除
     */
    private static String IS_DELETE = "1";
    /**
     * 返回值
     * 可在售
     */
    private static String IS_ON_SALE = "1";

    //  orderGoodsId
    private String recId;
    // orderId
    private String orderId;
    // goodsId
    private String goodsId;
    /**
     * Type code; 5 makes isZeroBuy true and 6 makes isWelfareBuy true, any other value neither.
     */
    private int goodsType;
    // goodsName
    private String goodsName;
    // isOnSale
    private String isOnSale;
    // isDelete
    private String isDelete;
    // orderStatus
    private String orderStatus;
    // goodsThumb
    private String goodsThumb;
    // price
    private String goodsPrice;
    // goodsNumber
    private long goodsNumber;
    // goodsAttr
    private String goodsAttr;
    // goodsAttrId
    private String goodsAttrId;
    // tag
    private String tag;
    //是否被评论0没评论,1是已评论
    private String isComment;
    //订单类型 用户判断不同类型的评论更新UI
    private int orderType;
    //是否可以评论true:是,false:否
    private boolean canComment;

    /**
     * 1是拼团订单.0\"\"不是拼团订单
     */
    private int isPintuan;
    /**
     * Raw codes with no helper in this class; getPintuanType and getBackStatus return them as set.
     */
    private int pintuanType;
    private int backStatus;
    /**
     * Plain id text; the matching flag isUnivalentBuy is an int checked by isUnivalentBuy().
     */
    private String univalentBuyPid;
    private int isUnivalentBuy;
    private int isJoinOrder;
    /**
     * Kept as a string with no boolean helper, unlike the int flags around it.
     */
    private String isGroupBuy;

    /**
     * Compares with the marker on the left, so a null isDelete gives false instead of throwing;
     * only the exact string "1" counts, so "0", "" or "true" are false.
     */
    public boolean isDelete() {
        return IS_DELETE.equals(isDelete);
    }

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getIsOnSale() {
        return isOnSale;
    }

    public void setIsOnSale(String isOnSale) {
        this.isOnSale = isOnSale;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getGoodsThumb() {
        return goodsThumb;
    }

    public void setGoodsThumb(String goodsThumb) {
        this.goodsThumb = goodsThumb;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    /**
     * Quantity is a long while the price is text, so totals need the price parsed first.
     */
    public long getGoodsNumber() {
        return goodsNumber;
    }

    public void setGoodsNumber(long goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public String getGoodsAttr() {
        return goodsAttr;
    }

    public void setGoodsAttr(String goodsAttr) {
        this.goodsAttr = goodsAttr;
    }

    public String getGoodsAttrId() {
        return goodsAttrId;
    }

    public void setGoodsAttrId(String goodsAttrId) {
        this.goodsAttrId = goodsAttrId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Same rule as isDelete, against IS_ON_SALE, which is also "1"; null gives false.
     */
    public boolean isOnSale() {
        return IS_ON_SALE.equals(isOnSale);
    }

    public String getIsComment() {
        return isComment;
    }

    public void setIsComment(String isComment) {
        this.isComment = isComment;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    /**
     * Plain boolean rather than a code, so it is returned as stored and defaults to false.
     */
    public boolean isCanComment() {
        return canComment;
    }

    public void setCanComment(boolean canComment) {
        this.canComment = canComment;
    }

    public int getIsPintuan() {
        return isPintuan;
    }

    public void setIsPintuan(int isPintuan) {
        this.isPintuan = isPintuan;
    }

    /**
     * 拼团类型
     */
    public int getPintuanType() {
        return pintuanType;
    }

    public void setPintuanType(int pintuanType) {
        this.pintuanType = pintuanType;
    }

    public int getBackStatus() {
        return backStatus;
    }

    public void setBackStatus(int backStatus) {
        this.backStatus = backStatus;
    }

    /**
     * Boolean view of isPintuan: only 1 is true.
     */
    public boolean isPintuan() {
        return isPintuan == 1;
    }


    public String getUnivalentBuyPid() {
        return univalentBuyPid;
    }

    public void setUnivalentBuyPid(String univalentBuyPid) {
        this.univalentBuyPid = univalentBuyPid;
    }

    /**
     * Reads goodsType rather than a separate flag; true only for 5.
     */
    public boolean isZeroBuy() {
        return 5 == goodsType;
    }

    /**
     * True only for goodsType 6, so it is never true together with isZeroBuy.
     */
    public boolean isWelfareBuy() {
        return 6 == goodsType;
    }

    public int getIsUnivalentBuy() {
        return isUnivalentBuy;
    }
    /**
     * Only 1 counts; getIsUnivalentBuy gives the raw int.
     */
    public boolean isUnivalentBuy(){
        return 1 == isUnivalentBuy;
    }

    public void setIsUnivalentBuy(int isUnivalentBuy) {
        this.isUnivalentBuy = isUnivalentBuy;
    }

    public int getIsJoinOrder() {
        return isJoinOrder;
    }

    public void setIsJoinOrder(int isJoinOrder) {
        this.isJoinOrder = isJoinOrder;
    }

    /**
     * Only 1 counts; getIsJoinOrder gives the raw int.
     */
    public boolean isJoinOrder(){
        return 1 == isJoinOrder;
    }

    public String getIsGroupBuy() {
        return isGroupBuy;
    }

    public void setIsGroupBuy(String isGroupBuy) {
        this.isGroupBuy = isGroupBuy;
    }
}
