/*
 * Holds one viewed-goods record: prices, coupon, sales and tag data as strings or lists, plus a
 * local selection flag. Several yes/no fields arrive as strings. The helpers isFail, isLootAll and
 * isOffSale turn them into booleans by exact text match, while the getIs… getters still return the
 * raw strings. Apart from those helpers, every member is a plain getter or setter with no
 * validation.
 */
package com.melrifen.app.model.footprint;

import com.melrifen.app.model.search.GoodsTag;

import java.util.List;

public class FootprintGoodsInfo {
    private String couponMoney;
    private String couponTag;
    private String goodsId;
    private String goodsImg;
    private String goodsName;
    private long goodsNumber;
    private String goodsSales;
    /**
     * Kept as text: isFail() reads it as true only for exactly "1", and getIsFail() returns the
     * raw value unchanged.
     */
    private String isFail;
    /**
     * No boolean helper exists for isGroupBuy or isOwner, so callers compare the raw strings
     * themselves.
     */
    private String isGroupBuy;
    private String isLootAll;
    private String isOnSale;
    private String isOwner;
    private String jxName;
    private String leftTagImg;
    /**
     * Both tag lists are stored and returned by reference, so changing a list obtained from
     * getListsTag or getTagOther changes this object's data.
     */
    private List<GoodsTag> listsTag;
    private String marketPrice;
    private int platformType;
    private String shopPrice;
    private String shopPriceDesc;
    private List<GoodsTag> tagOther;
    private String ugfId;
    private String url;
    private String viewTime;
    /**
     * Unlike the string flags, this is a plain boolean that defaults to false. Only setSelect
     * changes it, and nothing else in the class reads or sets it.
     */
    private boolean isSelect;

    public String getCouponMoney() {
        return this.couponMoney;
    }

    public String getCouponTag() {
        return this.couponTag;
    }

    public String getGoodsId() {
        return this.goodsId;
    }

    public String getGoodsImg() {
        return this.goodsImg;
    }

    public String getGoodsName() {
        return this.goodsName;
    }

    public long getGoodsNumber() {
        return this.goodsNumber;
    }

    public String getGoodsSales() {
        return this.goodsSales;
    }

    public String getIsFail() {
        return this.isFail;
    }

    public String getIsGroupBuy() {
        return this.isGroupBuy;
    }

    public String getIsLootAll() {
        return this.isLootAll;
    }

    public String getIsOnSale() {
        return this.isOnSale;
    }

    public String getIsOwner() {
        return this.isOwner;
    }

    public String getJxName() {
        return this.jxName;
    }

    public String getLeftTagImg() {
        return this.leftTagImg;
    }

    public List<GoodsTag> getListsTag() {
        return this.listsTag;
    }

    public String getMarketPrice() {
        return this.marketPrice;
    }

    public int getPlatformType() {
        return this.platformType;
    }

    public String getShopPrice() {
        return this.shopPrice;
    }

    public String getShopPriceDesc() {
        return this.shopPriceDesc;
    }

    public List<GoodsTag> getTagOther() {
        return this.tagOther;
    }

    public String getUgfId() {
        return this.ugfId;
    }

    public String getUrl() {
        return this.url;
    }

    public String getViewTime() {
        return this.viewTime;
    }

    public boolean isFail() {
        // Exact, case-sensitive match: "1" gives true, while null, "0", " 1" or "true" all give
        // false.
        return "1".equals(this.isFail);
    }

    public boolean isLootAll() {
        // Same rule as isFail: only the exact string "1" yields true.
        return "1".equals(this.isLootAll);
    }

    public boolean isOffSale() {
        // Inverted check: true only when isOnSale is exactly "0", so a null or any other value
        // counts as not off sale.
        return "0".equals(this.isOnSale);
    }

    /**
     * The getter uses the boolean naming style, and its matching setter is setSelect, not
     * setIsSelect.
     */
    public boolean isSelect() {
        return this.isSelect;
    }

    public void setCouponMoney(String couponMoney) {
        this.couponMoney = couponMoney;
    }

    public void setCouponTag(String couponTag) {
        this.couponTag = couponTag;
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

    public void setGoodsNumber(long goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public void setGoodsSales(String goodsSales) {
        this.goodsSales = goodsSales;
    }

    public void setIsFail(String isFail) {
        this.isFail = isFail;
    }

    public void setIsGroupBuy(String isGroupBuy) {
        this.isGroupBuy = isGroupBuy;
    }

    public void setIsLootAll(String isLootAll) {
        this.isLootAll = isLootAll;
    }

    public void setIsOnSale(String isOnSale) {
        this.isOnSale = isOnSale;
    }

    public void setIsOwner(String isOwner) {
        this.isOwner = isOwner;
    }

    public void setJxName(String jxName) {
        this.jxName = jxName;
    }

    public void setLeftTagImg(String leftTagImg) {
        this.leftTagImg = leftTagImg;
    }

    public void setListsTag(List<GoodsTag> listsTag) {
        this.listsTag = listsTag;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    public void setSelect(boolean select) {
        this.isSelect = select;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public void setShopPriceDesc(String shopPriceDesc) {
        this.shopPriceDesc = shopPriceDesc;
    }

    public void setTagOther(List<GoodsTag> tagOther) {
        this.tagOther = tagOther;
    }

    public void setUgfId(String ugfId) {
        this.ugfId = ugfId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setViewTime(String viewTime) {
        this.viewTime = viewTime;
    }
}
