/*
 * Plain holder for one recommended goods item, with a subset of the GoodsInfo fields, filled and
 * read only through getters and setters.
 */
package com.melrifen.app.model.goodsrecommend;

import com.melrifen.app.model.search.GoodsTag;

import java.util.List;

/**
 * Unlike GoodsInfo, it implements neither Parcelable nor Serializable and does not override equals
 * or hashCode, so two instances are equal only when they are the same object.
 */
public class JxRecommendGoodsItem {
    /**
     * Prices, sales and ids are held as raw strings; no parsing or validation happens in this
     * class.
     */
    private String goodsId;
    private String goodsName;
    private String marketPrice;
    private String shopPrice;
    private String goodsSales;
    private String leftTagImg;
    private String goodsImg;
    private String jxName;
    /**
     * The only non-string field; the getter returns the stored list itself, which stays null if
     * never set.
     */
    private List<GoodsTag> listsTag;

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsSales() {
        return goodsSales;
    }

    public String getJxName() {
        return jxName;
    }

    public String getLeftTagImg() {
        return leftTagImg;
    }

    public List<GoodsTag> getListsTag() {
        return listsTag;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public String getShopPrice() {
        return shopPrice;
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

    public void setGoodsSales(String goodsSales) {
        this.goodsSales = goodsSales;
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

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }
}
