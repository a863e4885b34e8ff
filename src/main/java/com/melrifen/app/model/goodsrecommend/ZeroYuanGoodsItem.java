/*
 * Plain holder for one goods entry in the ZeroYuan listing, with goods details, status texts and
 * icons all kept as strings; isActive is its only method that interprets a value.
 */
package com.melrifen.app.model.goodsrecommend;

/**
 * Has no Parcel, serialization, equals or hashCode support, so instances compare by identity.
 */
public class ZeroYuanGoodsItem {
    /**
     * Every field, including prices and sales counts, is a raw string; nothing here parses or
     * checks it.
     */
    private String goodsAttrId;
    private String goodsUrl;
    /**
     * isActive reads this field, so its text format decides whether the item counts as active.
     */
    private String lastDay;
    /**
     * Stored and returned as given; no code here interprets the status value or relates it to
     * statusText.
     */
    private String status;
    private String goodsId;
    private String goodsName;
    private String marketPrice;
    private String price;
    private String goodsImg;
    private String salesnum;
    private String iconNew;
    private String statusText;
    private String statusTextNew;
    private String icon;
    /**
     * Kept separately from goodsName; the two are never combined here.
     */
    private String title;

    public String getGoodsAttrId() {
        return goodsAttrId;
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

    public String getGoodsUrl() {
        return goodsUrl;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconNew() {
        return iconNew;
    }

    public String getLastDay() {
        return lastDay;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public String getPrice() {
        return price;
    }

    public String getSalesnum() {
        return salesnum;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getStatusTextNew() {
        return statusTextNew;
    }

    public String getTitle() {
        return title;
    }

    /**
     * True only when lastDay is exactly "0": null, "1", "00" or " 0" all give false, since the
     * check is a plain string comparison with no parsing or trimming.
     */
    public boolean isActive() {
        return "0".equals(lastDay);
    }

    public void setGoodsAttrId(String goodsAttrId) {
        this.goodsAttrId = goodsAttrId;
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

    public void setGoodsUrl(String goodsUrl) {
        this.goodsUrl = goodsUrl;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconNew(String iconNew) {
        this.iconNew = iconNew;
    }

    public void setLastDay(String lastDay) {
        this.lastDay = lastDay;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSalesnum(String salesnum) {
        this.salesnum = salesnum;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setStatusTextNew(String statusTextNew) {
        this.statusTextNew = statusTextNew;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
