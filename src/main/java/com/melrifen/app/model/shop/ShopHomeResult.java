/*
 * Gathers the parts of a shop home page into one serializable object. It holds the shop's
 * ShopInfo, a list of CategoryInfo, a list of GoodsInfo, a KefuInfo and a tips string. Every field
 * is null until set, and the lists are stored and returned by reference.
 */
package com.melrifen.app.model.shop;

import com.melrifen.app.model.userhome.KefuInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopHomeResult implements Serializable {
    private ShopInfo baseInfo;
    /**
     * Despite its name, this list holds CategoryInfo entries. The goods themselves are in
     * goodsList.
     */
    private ArrayList<CategoryInfo> goodsItem;
    private ArrayList<GoodsInfo> goodsList;
    private KefuInfo kefuInfo;
    /**
     * Plain text with no formatting or checks applied here.
     */
    private String tips;

    public ShopInfo getBaseInfo() {
        return baseInfo;
    }

    public ArrayList<CategoryInfo> getGoodsItem() {
        return goodsItem;
    }

    public ArrayList<GoodsInfo> getGoodsList() {
        return goodsList;
    }

    public KefuInfo getKefuInfo() {
        return kefuInfo;
    }

    public String getTips() {
        return tips;
    }

    public void setBaseInfo(ShopInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public void setGoodsItem(ArrayList<CategoryInfo> goodsItem) {
        this.goodsItem = goodsItem;
    }

    public void setGoodsList(ArrayList<GoodsInfo> goodsList) {
        this.goodsList = goodsList;
    }

    public void setKefuInfo(KefuInfo kefuInfo) {
        this.kefuInfo = kefuInfo;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
