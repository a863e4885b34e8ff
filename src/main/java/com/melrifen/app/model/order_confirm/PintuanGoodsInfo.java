package com.melrifen.app.model.order_confirm;

public class PintuanGoodsInfo {
    private String goodsId;

    public String getGoodsId() {
        return goodsId;
    }
}
