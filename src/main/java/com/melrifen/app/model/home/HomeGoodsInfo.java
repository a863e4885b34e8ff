package com.melrifen.app.model.home;

public class HomeGoodsInfo {
    private String goodsId;

    public String getGoodsId() {
        return goodsId;
    }
}
