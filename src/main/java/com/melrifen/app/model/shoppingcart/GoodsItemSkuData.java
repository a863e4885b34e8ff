/*
 * Holds the purchase data for one goods item: attribute list, SKU list, stock count and its text,
 * price, commission and thumbnail, plus flag fields read through boolean helpers. An instance
 * either arrives as the payload of GoodsItemSkuResult or is built by convertFrom from a
 * SuperGroupBuyGoodsDetailData. Each flag helper treats only the value 1 as true, so a field left
 * unset reads as false.
 */
package com.melrifen.app.model.shoppingcart;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrifen.app.model.goodsdetail.GoodsAttrListBean;
import com.melrifen.app.model.goodsdetail.GoodsSku;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyGoodsDetailData;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsItemSkuData implements Serializable {

    /** 是否团购，0-不是 */
    private String isGroup;

    /** 是否YK可售 */
    private String ykCanBuy;

    /**
     * Read by isRestriction, where only 1 means restricted; convertFrom sets it to 0.
     */
    private int restriction;

    private int orderType;

    private double commission;

    /**
     * Kept as a string; convertFrom fills it from the group price of the detail record.
     */
    private String price;

    private ArrayList<GoodsAttrListBean> attrList;

    private ArrayList<GoodsSku> goodsSku;

    private String goodsThumb;

    private long goodsNumber;

    private String goodsNumberDesc;

    /**
     * Assigns the attribute and SKU lists by reference, so later changes to either list show in
     * both objects; goodsImg becomes goodsThumb. isGroup "0" and restriction 0 make isGroup() and
     * isRestriction() false, and ykCanBuy stays null, so isYkCanBuy() is false as well.
     */
    public static GoodsItemSkuData convertFrom(@NonNull SuperGroupBuyGoodsDetailData sgd) {
        GoodsItemSkuData data = new GoodsItemSkuData();
        data.attrList = sgd.getAttrList();
        data.goodsSku = sgd.getGoodsSku();
        data.goodsNumber = sgd.getGoodsNumber();
        data.goodsNumberDesc = sgd.getGoodsNumberDesc();
        data.price = sgd.getTuanPrice();
        data.commission = sgd.getCommission();
        data.goodsThumb = sgd.getGoodsImg();
        data.isGroup = "0";
        data.restriction = 0;
        // Order type is fixed at 12 for every converted item, whatever the source record holds.
        data.orderType = 12;
        return data;
    }

    public ArrayList<GoodsAttrListBean> getAttrList() {
        return attrList;
    }

    public double getCommission() {
        return commission;
    }

    public long getGoodsNumber() {
        return goodsNumber;
    }

    public String getGoodsNumberDesc() {
        return goodsNumberDesc;
    }

    public ArrayList<GoodsSku> getGoodsSku() {
        return goodsSku;
    }

    public String getGoodsThumb() {
        return goodsThumb;
    }

    public String getIsGroup() {
        return isGroup;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getPrice() {
        return price;
    }

    public int getRestriction() {
        return restriction;
    }

    public String getYkCanBuy() {
        return ykCanBuy;
    }

    /**
     * True only for the exact string "1"; null or "0" give false.
     */
    public boolean isGroup() {
        return "1".equals(isGroup);
    }

    /**
     * Only restriction equal to 1 counts; the default 0 or any other value gives false.
     */
    public boolean isRestriction() {
        return 1 == restriction;
    }

    /**
     * TextUtils.equals accepts null, so an unset ykCanBuy reads as false rather than throwing.
     */
    public boolean isYkCanBuy() {
        return TextUtils.equals("1", ykCanBuy);
    }

    public void setAttrList(ArrayList<GoodsAttrListBean> attrList) {
        this.attrList = attrList;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    public void setGoodsNumber(long goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public void setGoodsNumberDesc(String goodsNumberDesc) {
        this.goodsNumberDesc = goodsNumberDesc;
    }

    public void setGoodsSku(ArrayList<GoodsSku> goodsSku) {
        this.goodsSku = goodsSku;
    }

    public void setGoodsThumb(String goodsThumb) {
        this.goodsThumb = goodsThumb;
    }

    public void setIsGroup(String isGroup) {
        this.isGroup = isGroup;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRestriction(int restriction) {
        this.restriction = restriction;
    }

    public void setYkCanBuy(String ykCanBuy) {
        this.ykCanBuy = ykCanBuy;
    }
}
