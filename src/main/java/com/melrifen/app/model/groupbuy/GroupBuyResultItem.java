/*
 * Serializable, cloneable holder for one group-buy item: ids, name, images, several price and
 * sales strings, collect and hot flags, a status and three timestamps. Apart from plain accessors,
 * it turns two int flags into booleans and offers a shallow clone. Prices, sales figures and the
 * percentage are stored as strings, so callers parse them before doing arithmetic.
 */
package com.melrifen.app.model.groupbuy;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * 团购结果
 */
public class GroupBuyResultItem implements Serializable, Cloneable {

    /**
     * Kept separately from goodsId, and each has its own accessors.
     */
    private String id;

    private String remark;

    /** 虚拟销量 */
    private String virtualSales;

    /** 销售数量 */
    private String salesnum;

    private String hotImg;

    /**
     * An int flag; isHotStyle reads only the exact value 1 as hot.
     */
    private int isHot;

    /**
     * Unlike the string sales fields, this count is a numeric long.
     */
    private long goodsNumber;

    /** id */
    private String goodsId;

    /** 商品名称 */
    private String goodsName;

    /** 商品图片 */
    private String goodsImg;

    /** 商品价格 */
    private String shopPrice;

    /** 秒杀价格 */
    private String price;

    private String percentage;

    /**
     * An int flag; isCollected reads only the exact value 1 as collected.
     */
    private int isCollect;

    private String mobilePicture;

    private String rankPrice;

    private String tips;

    private String statusName;

    private int status;

    /**
     * startTime, endTime and addTime are raw longs; unlike SeckillTime, this class has no helper
     * that converts them to milliseconds.
     */
    private long startTime;

    private long endTime;

    private long addTime;

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    /**
     * Compares against 1 exactly: isCollect 1 gives true, while 0, 2 or -1 all give false.
     */
    public boolean isCollected() {
        return 1 == isCollect;
    }

    public String getMobilePicture() {
        return mobilePicture;
    }

    public void setMobilePicture(String mobilePicture) {
        this.mobilePicture = mobilePicture;
    }

    public String getRankPrice() {
        return rankPrice;
    }

    public void setRankPrice(String rankPrice) {
        this.rankPrice = rankPrice;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getVirtualSales() {
        return virtualSales;
    }

    public void setVirtualSales(String virtualSales) {
        this.virtualSales = virtualSales;
    }

    public String getSalesnum() {
        return salesnum;
    }

    public void setSalesnum(String salesnum) {
        this.salesnum = salesnum;
    }

    public String getHotImg() {
        return hotImg;
    }

    public void setHotImg(String hotImg) {
        this.hotImg = hotImg;
    }

    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public long getGoodsNumber() {
        return goodsNumber;
    }

    public void setGoodsNumber(long goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    /**
     * Applies the same rule as isCollected to isHot, so only the value 1 counts as hot.
     */
    public boolean isHotStyle() {
        return 1 == isHot;
    }

    @NonNull
    @Override
    public GroupBuyResultItem clone() {
        // Object.clone copies fields shallowly; because every field is a String or a primitive,
        // and Strings are immutable, the copy shares nothing mutable with the original.
        try {
            // The covariant return type lets callers use the copy without a cast.
            return (GroupBuyResultItem) super.clone();
        } catch (CloneNotSupportedException e) {
            // Object.clone throws this only for classes that are not Cloneable, so this cannot
            // occur here; wrapping it lets clone skip a throws clause.
            throw new RuntimeException(e);
        }
    }
}
