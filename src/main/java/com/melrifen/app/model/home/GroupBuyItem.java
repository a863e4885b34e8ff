/*
 * Describes one group-buy product: id, name, group price and original price, picture and share
 * image, share link, minimum group size and start and end times. Instances can be Java-serialized.
 * equals and hashCode compare all ten fields by value, reading them through the getters.
 */
package com.melrifen.app.model.home;

import java.io.Serializable;

/**
 * Prices and times stay as the raw strings received; nothing here converts them to numbers or
 * dates.
 */
public class GroupBuyItem implements Serializable {
    /**
     * 拼团商品ID
     * "goods_id": "314",
     */
    private String goodsId;

    /**
     * 商品名字
     * "goods_name": "拼团专用",
     */
    private String goodsName;

    /**
     * 商品价格
     * "price": "0000.00",
     */
    private String price;

    /**
     * 商品图片地址
     */
    private String mobilePicture;

    /**
     * 最低拼团人数
     * "group_number": "12",
     */
    private long groupNumber;

    /**
     * 商品原价
     * "shop_price": "11.00",
     */
    private String shopPrice;

    /**
     * SHARE 图标
     */
    private String goodsImg;

    /**
     * 用于分享的URL
     */
    private String linkUrl;

    /**
     * 拼团开始时间
     * "start_time": "1491202800",
     */
    private String startTime;

    /**
     * 拼团结束时间
     * "end_time": "1491591600"
     */
    private String endTime;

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMobilePicture() {
        return mobilePicture;
    }

    public void setMobilePicture(String mobilePicture) {
        this.mobilePicture = mobilePicture;
    }

    /**
     * A primitive long, so it reads 0 when never set instead of null.
     */
    public long getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(long groupNumber) {
        this.groupNumber = groupNumber;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * Returned as the raw string; turning it into a date is left to the caller.
     */
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        // Exact class match, so subclass instances are never equal to a plain GroupBuyItem.
        if (object == null || GroupBuyItem.class != object.getClass()) {
            return false;
        }

        GroupBuyItem other = (GroupBuyItem) object;
        // The primitive group size is compared first with !=; the string fields after it use the
        // null-safe pattern where null matches only null.
        if (getGroupNumber() != other.getGroupNumber()) {
            return false;
        }

        if (getGoodsId() != null ? !getGoodsId().equals(other.getGoodsId()) : other.getGoodsId() != null) {
            return false;
        }

        if (getGoodsName() != null ? !getGoodsName().equals(other.getGoodsName()) : other.getGoodsName() != null) {
            return false;
        }

        if (getPrice() != null ? !getPrice().equals(other.getPrice()) : other.getPrice() != null) {
            return false;
        }

        if (getMobilePicture() != null ? !getMobilePicture().equals(other.getMobilePicture()) : other.getMobilePicture() != null) {
            return false;
        }

        if (getShopPrice() != null ? !getShopPrice().equals(other.getShopPrice()) : other.getShopPrice() != null) {
            return false;
        }

        if (getGoodsImg() != null ? !getGoodsImg().equals(other.getGoodsImg()) : other.getGoodsImg() != null) {
            return false;
        }

        if (getLinkUrl() != null ? !getLinkUrl().equals(other.getLinkUrl()) : other.getLinkUrl() != null) {
            return false;
        }

        if (getStartTime() != null ? !getStartTime().equals(other.getStartTime()) : other.getStartTime() != null) {
            return false;
        }

        if (getEndTime() != null ? !getEndTime().equals(other.getEndTime()) : other.getEndTime() != null) {
            return false;
        }

        // Reached only when all ten fields matched.
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same ten fields that equals compares, so equal items always hash alike,
        // even though the order differs from equals.
        int result = 0;
        result = 31 * result + (getGoodsId() != null ? getGoodsId().hashCode() : 0);
        result = 31 * result + (getGoodsName() != null ? getGoodsName().hashCode() : 0);
        result = 31 * result + (getPrice() != null ? getPrice().hashCode() : 0);
        result = 31 * result + (getMobilePicture() != null ? getMobilePicture().hashCode() : 0);
        // Folds the 64-bit size into an int by XOR-ing its high and low halves, as Long.hashCode
        // does; for a group size of 12 the high half is 0, so 12 is added.
        result = 31 * result + (int) (getGroupNumber() ^ (getGroupNumber() >>> 32));
        result = 31 * result + (getShopPrice() != null ? getShopPrice().hashCode() : 0);
        result = 31 * result + (getGoodsImg() != null ? getGoodsImg().hashCode() : 0);
        result = 31 * result + (getLinkUrl() != null ? getLinkUrl().hashCode() : 0);
        result = 31 * result + (getStartTime() != null ? getStartTime().hashCode() : 0);
        result = 31 * result + (getEndTime() != null ? getEndTime().hashCode() : 0);
        return result;
    }
}
