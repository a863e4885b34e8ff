/*
 * Groups a store name with its goods lines; the getter returns the held list itself, not a copy.
 */
package com.melrifen.app.model.order_confirm;

import java.util.ArrayList;

public class StoreInfo {
    private String storeName;
    private ArrayList<PintuanGoodsInfo> goodsInfo;

    public String getStoreName() {
        return storeName;
    }

    public ArrayList<PintuanGoodsInfo> getGoodsInfo() {
        return goodsInfo;
    }
}
