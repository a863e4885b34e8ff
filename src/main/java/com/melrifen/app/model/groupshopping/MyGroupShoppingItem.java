package com.melrifen.app.model.groupshopping;

import android.text.TextUtils;

/**
 * 我的拼团
 */
public class MyGroupShoppingItem {
    private String id;
    private String pId;
    private String goodsId;
    private String goodsName;
    private String orderId;
    private String pintuanPrice;
    private String onLineNum;
    private String shareGoodsImg;

    public String getId() {
        return id;
    }

    public String getpId() {
        return pId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPintuanPrice() {
        return pintuanPrice;
    }

    public String getOnLineNum() {
        return onLineNum;
    }

    public String getShareGoodsImg() {
        return shareGoodsImg;
    }

    public boolean hasOrderId() {
        return !TextUtils.isEmpty(orderId) && !"0".equals(orderId);
    }
}
