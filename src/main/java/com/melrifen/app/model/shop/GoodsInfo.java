/*
 * Serializable record for one goods entry of a shop. It holds an id, image, name, a numeric
 * goodsNumber, strings for sales, jxName, a left tag image and two prices, and a list of GoodsTag.
 * The getters and setters only read and write fields: nothing is validated, parsed or copied.
 * Prices and sales therefore stay text, and any comparison or arithmetic needs parsing by the
 * caller.
 */
package com.melrifen.app.model.shop;

import com.melrifen.app.model.search.GoodsTag;

import java.io.Serializable;
import java.util.List;

public class GoodsInfo implements Serializable{
    private String goodsId;
    private String goodsImg;
    private String goodsName;
    /**
     * The only numeric field, and it is 0 when never set.
     */
    private long goodsNumber;
    private String goodsSales;
    private String jxName;
    private String leftTagImg;
    /**
     * Null until set. The getter returns the same list instance that was passed to the setter, so
     * later changes to that list show through.
     */
    private List<GoodsTag> listsTag;
    /**
     * Both prices are kept as text, so sorting or summing them requires parsing first.
     */
    private String marketPrice;
    private String shopPrice;

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public long getGoodsNumber() {
        return goodsNumber;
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

    public void setGoodsNumber(long goodsNumber) {
        this.goodsNumber = goodsNumber;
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
