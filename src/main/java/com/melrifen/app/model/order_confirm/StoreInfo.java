package com.melrifen.app.model.order_confirm;

import java.util.ArrayList;

public class StoreInfo {
    private ArrayList<PintuanGoodsInfo> goodsInfo;

    public ArrayList<PintuanGoodsInfo> getGoodsInfo() {
        return goodsInfo;
    }
}
