/*
 * Serializable set of customer-service fields: a web chat address, group and site ids, a key, a
 * VIP flag, a page title and address, and order, goods, type and store ids. All fields are read
 * through getters. settingid is the only field with a setter, so it is the only value callers can
 * change after the object is filled.
 */
package com.melrifen.app.model.userhome;

import java.io.Serializable;

/**
 * 客服信息
 */
public class KefuInfo implements Serializable {
    private String kefuUrl; // 网页客服地址
    private String settingid; // 小能客服接待组
    private String siteid;
    private String kefuKey;
    private int isVip;
    private String title; // 咨询页面标题
    private String url; // 咨询页面地址
    private String orderId;
    private String goodsId;
    private String type;
    private String storeId;

    public String getKefuUrl() {
        return kefuUrl;
    }

    public String getSettingid() {
        return settingid;
    }

    /**
     * The only mutator in the class. Every other field keeps the value it was given when the
     * object was filled.
     */
    public void setSettingid(String settingid) {
        this.settingid = settingid;
    }

    public String getSiteid() {
        return siteid;
    }

    public String getKefuKey() {
        return kefuKey;
    }

    public int getIsVip() {
        return isVip;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getType() {
        return type;
    }

    public String getStoreId() {
        return storeId;
    }
}
