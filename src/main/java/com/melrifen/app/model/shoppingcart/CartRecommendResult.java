/*
 * Response wrapper that adds a list of GoodsItemInfo under data to the BaseResult fields. Its
 * element type is GoodsItemInfo, not CartRecommendItem.
 */
package com.melrifen.app.model.shoppingcart;

import com.melrifen.app.model.BaseResult;
import com.melrifen.app.model.home.GoodsItemInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class CartRecommendResult extends BaseResult implements Serializable{
    private ArrayList<GoodsItemInfo> data;

    public ArrayList<GoodsItemInfo> getData() {
        return data;
    }

    public void setData(ArrayList<GoodsItemInfo> data) {
        this.data = data;
    }
}
