/*
 * Holds one ordered product line as a serializable bean: identifiers, name, prices, counts, flags
 * and shipping limits, mostly as strings. Three int fields (goodsType, isJoinOrder and limitType)
 * read as 0 when never set, and two of them back boolean helpers. isJoinOrder compares its field
 * against a shared constant, and isAddressNotSupport tests its field for 1. No field is parsed,
 * checked or derived from another, and every other method only reads or writes one field.
 */
package com.melrifen.app.model.order_confirm;

import com.melrifen.app.UrlConstants;

import java.io.Serializable;

public class GoodsItem implements Serializable {

    /**
     * Ids, prices, counts and weight are held as text. Callers must parse them before any
     * arithmetic, and nothing here checks that they hold numbers.
     */
    private String goodsId;
    private String goodsSn;
    private String goodsName;
    private String goodsNumber; //购买数量
    /**
     * goodsPrice, goodsSubtotal, shopPrice, marketPrice, wholeSalePrice and goodsLastPrice are
     * separate values. None is computed from the others here, so setting one leaves the rest
     * unchanged, and a subtotal is not recalculated when goodsNumber or goodsPrice changes.
     */
    private String goodsPrice; //订单价格
    private String goodsSubtotal;
    private String goodsThumb;
    private String goodsTotalNumber;
    /**
     * Like isOnSale, isGroupBuy and isDelete, this flag has no boolean helper, so callers compare
     * the raw string themselves and must handle null.
     */
    private String isReal;//是否实体商品
    private String goodsWeight;//商品重量

    private String goodsAttr; //规格

    private String shopPrice;
    private String marketPrice;
    private String goodsFlag;
    private String supplierId;

    private String wholeSalePrice;//加盟商价
    private String goodsLastPrice;

    private String tag;
    private String brandId;
    private String brandName;
    private String goodsAttrId;

    private String goodsHasOtherSpec;//订单商品是否有其他规格可选
    /**
     * goodsType is an int with no helper method. An unset value reads as 0, not null.
     */
    private int goodsType;
    private String recId;
    /**
     * Stored as an int and read two ways: getIsJoinOrder returns the raw number, and isJoinOrder
     * tests it against UrlConstants.Settings2.defaultLevel.
     */
    private int isJoinOrder;

    /**
     * limitType is the int behind isAddressNotSupport, and limitTypeMsg is a separate string that
     * is not filled in or cleared when limitType changes.
     */
    private int limitType; //是否需要限制发货地址配送; 1-需要  0-不需要
    private String limitTypeMsg; //商品限制发货配送文字信息;
    private String isOnSale; //是否上架
    private String isGroupBuy; //是否为团购商品
    private String isDelete; //是否删除

    public String getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getGoodsAttr() {
        return goodsAttr;
    }

    public String getGoodsAttrId() {
        return goodsAttrId;
    }

    public String getGoodsFlag() {
        return goodsFlag;
    }

    public String getGoodsHasOtherSpec() {
        return goodsHasOtherSpec;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsLastPrice() {
        return goodsLastPrice;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsNumber() {
        return goodsNumber;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getGoodsSn() {
        return goodsSn;
    }

    public String getGoodsSubtotal() {
        return goodsSubtotal;
    }

    public String getGoodsThumb() {
        return goodsThumb;
    }

    public String getGoodsTotalNumber() {
        return goodsTotalNumber;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public String getGoodsWeight() {
        return goodsWeight;
    }

    public int getIsJoinOrder() {
        return isJoinOrder;
    }

    public String getIsReal() {
        return isReal;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public String getRecId() {
        return recId;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public String getTag() {
        return tag;
    }

    public String getWholeSalePrice() {
        return wholeSalePrice;
    }

    /**
     * Uses int equality with the shared constant, so the result follows whatever value that
     * constant holds. An unset isJoinOrder is 0 and matches only if the constant is also 0.
     */
    public boolean isJoinOrder() { return UrlConstants.Settings2.defaultLevel ==  isJoinOrder; }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setGoodsAttr(String goodsAttr) {
        this.goodsAttr = goodsAttr;
    }

    public void setGoodsAttrId(String goodsAttrId) {
        this.goodsAttrId = goodsAttrId;
    }

    public void setGoodsFlag(String goodsFlag) {
        this.goodsFlag = goodsFlag;
    }

    public void setGoodsHasOtherSpec(String goodsHasOtherSpec) {
        this.goodsHasOtherSpec = goodsHasOtherSpec;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsLastPrice(String goodsLastPrice) {
        this.goodsLastPrice = goodsLastPrice;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsNumber(String goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setGoodsSn(String goodsSn) {
        this.goodsSn = goodsSn;
    }

    public void setGoodsSubtotal(String goodsSubtotal) {
        this.goodsSubtotal = goodsSubtotal;
    }

    public void setGoodsThumb(String goodsThumb) {
        this.goodsThumb = goodsThumb;
    }

    public void setGoodsTotalNumber(String goodsTotalNumber) {
        this.goodsTotalNumber = goodsTotalNumber;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public void setGoodsWeight(String goodsWeight) {
        this.goodsWeight = goodsWeight;
    }

    public void setIsJoinOrder(int isJoinOrder) {
        this.isJoinOrder = isJoinOrder;
    }

    public String getIsGroupBuy() {
        return isGroupBuy;
    }

    public void setIsGroupBuy(String isGroupBuy) {
        this.isGroupBuy = isGroupBuy;
    }

    public void setIsReal(String isReal) {
        this.isReal = isReal;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setWholeSalePrice(String wholeSalePrice) {
        this.wholeSalePrice = wholeSalePrice;
    }

    public int getLimitType() {
        return limitType;
    }

    public void setLimitType(int limitType) {
        this.limitType = limitType;
    }

    public String getLimitTypeMsg() {
        return limitTypeMsg;
    }

    public void setLimitTypeMsg(String limitTypeMsg) {
        this.limitTypeMsg = limitTypeMsg;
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
    /**
     * Tests limitType for exactly 1. The default 0 and any other number, such as 2, return false,
     * so only 1 is reported as restricted.
     */
    public boolean isAddressNotSupport(){
        return (limitType == 1);
    }

    /**
     * normalMoney, normalSend and goodsStock are declared next to their accessors instead of with
     * the other fields. They behave the same way: plain strings that are stored and returned
     * without checks.
     */
    private String normalMoney; //本人自购订单金额

    public String getNormalMoney() {
        return normalMoney;
    }

    public void setNormalMoney(String normalMoney) {
        this.normalMoney = normalMoney;
    }

    private String normalSend;

    public String getNormalSend() {
        return normalSend;
    }

    public void setNormalSend(String normalSend) {
        this.normalSend = normalSend;
    }

    /**
     * Stock is text as well, so comparing it with goodsNumber needs both values parsed first.
     * Nothing here prevents a purchase count above the stock.
     */
    private String goodsStock;

    public String getGoodsStock() {
        return goodsStock;
    }

    public void setGoodsStock(String goodsStock) {
        this.goodsStock = goodsStock;
    }
}
