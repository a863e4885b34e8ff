/*
 * Read-only group-buy goods detail: page URLs for specifications and rich detail, gallery
 * pictures, name, stock, thumbnail, invite and rule URLs, customer service info, the nested
 * GroupGoodsInfo and the shop price.
 */
package com.melrifen.app.model.groupshopping.goodsdetail;

import com.melrifen.app.model.goodsdetail.GoodsDetailPictures;
import com.melrifen.app.model.userhome.KefuInfo;
import java.util.ArrayList;

/**
 * 拼团商品详情
 */
public class GroupGoodsDetailData {
    private String appAttr; // 规格参数页面
    private String appView; // 图文详情页面
    /**
     * The getter returns this ArrayList itself, so a caller that modifies it changes this object's
     * gallery.
     */
    private ArrayList<GoodsDetailPictures> gallery;
    private String goodsName;
    /**
     * A primitive long, so it stays 0 when never assigned rather than null.
     */
    private long goodsNumber; // 库存
    private String goodsThumb;
    private String inviteFriendsUrl;
    private KefuInfo kefuInfo;
    /**
     * Group-specific details are kept in a separate GroupGoodsInfo object; getPintuanInfo returns
     * it and is null when never assigned.
     */
    private GroupGoodsInfo pintuanInfo;
    private String pintuanMessage;
    private String ruleUrl;
    private String shopPrice;

    public String getAppAttr() {
        return appAttr;
    }

    public String getAppView() {
        return appView;
    }

    public ArrayList<GoodsDetailPictures> getGallery() {
        return gallery;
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

    public String getInviteFriendsUrl() {
        return inviteFriendsUrl;
    }

    public KefuInfo getKefuInfo() {
        return kefuInfo;
    }

    public GroupGoodsInfo getPintuanInfo() {
        return pintuanInfo;
    }

    public String getPintuanMessage() {
        return pintuanMessage;
    }

    public String getRuleUrl() {
        return ruleUrl;
    }

    public String getShopPrice() {
        return shopPrice;
    }
}
