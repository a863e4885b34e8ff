/*
 * Extends BaseResult with a data field holding one GoodsRecomondInfo, which is null until setData
 * is called.
 */
package com.melrifen.app.model.popularize;

import com.melrifen.app.model.BaseResult;

public class GoodsRecomondResult extends BaseResult {
    private GoodsRecomondInfo data;

    public GoodsRecomondInfo getData() {
        return data;
    }

    public void setData(GoodsRecomondInfo data) {
        this.data = data;
    }
}
