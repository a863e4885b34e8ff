/*
 * Extends BaseResult with a list of GoodsInfo; the getter returns the held list itself.
 */
package com.melrifen.app.model.shop;

import com.melrifen.app.model.BaseResult;
import java.util.ArrayList;

public class ShopGoodsResult extends BaseResult {
    private ArrayList<GoodsInfo> data;

    public ArrayList<GoodsInfo> getData() {
        return data;
    }
}
