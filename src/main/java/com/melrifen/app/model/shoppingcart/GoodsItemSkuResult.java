/*
 * Response envelope that adds a GoodsItemSkuData payload to the shared BaseResult fields; data is
 * null until set.
 */
package com.melrifen.app.model.shoppingcart;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class GoodsItemSkuResult extends BaseResult implements Serializable {

    private GoodsItemSkuData data;

    public GoodsItemSkuData getData() {
        return data;
    }

    public void setData(GoodsItemSkuData data) {
        this.data = data;
    }
}
