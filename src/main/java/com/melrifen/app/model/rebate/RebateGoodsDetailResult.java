/*
 * Response type that adds a RebateGoodsDetailData payload, held in data, to BaseResult; getData
 * returns null until it is set.
 */
package com.melrifen.app.model.rebate;

import com.melrifen.app.model.BaseResult;

public class RebateGoodsDetailResult extends BaseResult {

    private RebateGoodsDetailData data;

    public RebateGoodsDetailData getData() {
        return data;
    }

    public void setData(RebateGoodsDetailData data) {
        this.data = data;
    }
}
