/*
 * Serializable holder for one SKU of a goods item: its own id, the goods id it belongs to,
 * attribute value ids, images, price figures and stock. Every member is a plain getter or setter
 * over a field, with no validation, conversion or cross-field rule, so whatever a caller or
 * deserializer sets is returned unchanged.
 */
package com.melrifen.app.model.goodsdetail;

import java.io.Serializable;

public class GoodsSku implements Serializable {
    private String id;
    private String attrValueId;
    private String goodsId;
    private String skuGoodsImg;
    private String skuGoodsImgMin;
    /**
     * Retail price is kept as text while skuCommission and skuPriceBack are doubles; nothing here
     * parses or compares them, so any arithmetic on the price must convert it first.
     */
    private String skuRetailPrice;
    private double skuCommission;
    private String skuGoodsNumberDesc;
    /**
     * Numeric stock count; skuGoodsNumberDesc is a separate text field and the class never keeps
     * the two in step.
     */
    private long skuGoodsNumber;
    /**
     * Stored apart from attrValueId; no method here derives one from the other.
     */
    private String attrValueIdSort;
    private double skuPriceBack;

    public String getAttrValueId() {
        return attrValueId;
    }

    public String getAttrValueIdSort() {
        return attrValueIdSort;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getId() {
        return id;
    }

    public double getSkuCommission() {
        return skuCommission;
    }

    public String getSkuGoodsImg() {
        return skuGoodsImg;
    }

    public String getSkuGoodsImgMin() {
        return skuGoodsImgMin;
    }

    public long getSkuGoodsNumber() {
        return skuGoodsNumber;
    }

    public String getSkuGoodsNumberDesc() {
        return skuGoodsNumberDesc;
    }

    public double getSkuPriceBack() {
        return skuPriceBack;
    }

    public String getSkuRetailPrice() {
        return skuRetailPrice;
    }

    public void setAttrValueId(String attrValueId) {
        this.attrValueId = attrValueId;
    }

    public void setAttrValueIdSort(String attrValueIdSort) {
        this.attrValueIdSort = attrValueIdSort;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSkuCommission(double skuCommission) {
        this.skuCommission = skuCommission;
    }

    public void setSkuGoodsImg(String skuGoodsImg) {
        this.skuGoodsImg = skuGoodsImg;
    }

    public void setSkuGoodsImgMin(String skuGoodsImgMin) {
        this.skuGoodsImgMin = skuGoodsImgMin;
    }

    public void setSkuGoodsNumber(long skuGoodsNumber) {
        this.skuGoodsNumber = skuGoodsNumber;
    }

    public void setSkuGoodsNumberDesc(String skuGoodsNumberDesc) {
        this.skuGoodsNumberDesc = skuGoodsNumberDesc;
    }

    public void setSkuPriceBack(double skuPriceBack) {
        this.skuPriceBack = skuPriceBack;
    }

    public void setSkuRetailPrice(String skuRetailPrice) {
        this.skuRetailPrice = skuRetailPrice;
    }
}
