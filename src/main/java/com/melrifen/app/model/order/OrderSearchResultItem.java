/*
 * Describes one goods entry in an order search: identity, name, several prices and promotion dates
 * kept as strings, stock and sales counts, category and tag data. It is a plain Serializable bean
 * with one getter and setter per field and no logic of its own. Any parsing of prices, dates or
 * flags falls to the callers.
 */
package com.melrifen.app.model.order;

import com.melrifen.app.model.search.GoodsTag;

import java.io.Serializable;
import java.util.List;

public class OrderSearchResultItem implements Serializable {

    private String goodsId;
    private String goodsName;
    /**
     * shopPrice, marketPrice and promotePrice are strings, so they keep the server's formatting
     * and must be parsed before any arithmetic. A null or blank value is passed through unchanged.
     */
    private String shopPrice;
    private String marketPrice;
    private String promotePrice;
    /**
     * Promotion start and end dates are raw strings, with no parsing here and no check that the
     * start comes before the end.
     */
    private String promoteStartDate;
    private String promoteEndDate;
    private String goodsThumb;
    private String goodsImg;
    /**
     * goodsNumber and sales are longs and stay 0 when absent from parsed data, so a 0 does not
     * tell a missing value from a real zero.
     */
    private long goodsNumber;
    private long sales;
    private String jxName;
    private String catId;
    /**
     * isPromote is a string flag while isGroupBuy is an int, so each must be compared in its own
     * type.
     */
    private String isPromote;
    private String leftTagImg;
    private int isGroupBuy;
    /**
     * getListsTag and setListsTag share the list reference without copying. The list stays null
     * when never set.
     */
    private List<GoodsTag> listsTag;

    public String getCatId() {
        return catId;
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

    public long getGoodsNumber() {
        return goodsNumber;
    }

    public String getGoodsThumb() {
        return goodsThumb;
    }

    public int getIsGroupBuy() {
        return isGroupBuy;
    }

    public String getIsPromote() {
        return isPromote;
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

    public String getPromoteEndDate() {
        return promoteEndDate;
    }

    public String getPromotePrice() {
        return promotePrice;
    }

    public String getPromoteStartDate() {
        return promoteStartDate;
    }

    public long getSales() {
        return sales;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public void setCatId(String catId) {
        this.catId = catId;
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

    public void setGoodsThumb(String goodsThumb) {
        this.goodsThumb = goodsThumb;
    }

    public void setIsGroupBuy(int isGroupBuy) {
        this.isGroupBuy = isGroupBuy;
    }

    public void setIsPromote(String isPromote) {
        this.isPromote = isPromote;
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

    public void setPromoteEndDate(String promoteEndDate) {
        this.promoteEndDate = promoteEndDate;
    }

    public void setPromotePrice(String promotePrice) {
        this.promotePrice = promotePrice;
    }

    public void setPromoteStartDate(String promoteStartDate) {
        this.promoteStartDate = promoteStartDate;
    }

    public void setSales(long sales) {
        this.sales = sales;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }
}
