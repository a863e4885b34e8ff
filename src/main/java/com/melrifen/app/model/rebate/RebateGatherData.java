/*
 * Groups the parts of one gathered-rebate payload: hot area entries, titled goods sections, icons,
 * ad images, one rule object and a last-update time kept as a string.
 */
package com.melrifen.app.model.rebate;

import com.melrifen.app.model.home.HotAreaData;

import java.util.ArrayList;

/**
 * 佣金聚集信息
 */
public class RebateGatherData {

    /**
     * Each list is stored and returned as the same ArrayList instance, so changes made through a
     * getter's result show up in this object, and each list stays null until its setter is called.
     */
    private ArrayList<HotAreaData> hot;
    private ArrayList<RebateGatherGoods> goods;
    private ArrayList<RebateIcon> icon;
    private ArrayList<AdImage> ad;
    private RebateGatherRule rule;
    private String lastUpdateTime;

    public RebateGatherData() {
    }

    public ArrayList<AdImage> getAd() {
        return ad;
    }

    public ArrayList<RebateGatherGoods> getGoods() {
        return goods;
    }

    public ArrayList<HotAreaData> getHot() {
        return hot;
    }

    public ArrayList<RebateIcon> getIcon() {
        return icon;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public RebateGatherRule getRule() {
        return rule;
    }

    public void setAd(ArrayList<AdImage> ad) {
        this.ad = ad;
    }

    public void setGoods(ArrayList<RebateGatherGoods> goods) {
        this.goods = goods;
    }

    public void setHot(ArrayList<HotAreaData> hot) {
        this.hot = hot;
    }

    public void setIcon(ArrayList<RebateIcon> icon) {
        this.icon = icon;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setRule(RebateGatherRule rule) {
        this.rule = rule;
    }
}
