/*
 * Wraps a RebateGoodsUserRelatedData payload in a DataResult, keeping it in its own field and
 * returning it, possibly null, from getData.
 */
package com.melrifen.app.model.rebate;

import androidx.annotation.Nullable;

import com.melrifen.app.model.DataResult;

public class RebateGoodsUserRelatedResult extends DataResult<RebateGoodsUserRelatedData> {

    private RebateGoodsUserRelatedData data;

    @Nullable
    @Override
    public RebateGoodsUserRelatedData getData() {
        return this.data;
    }

    public void setData(RebateGoodsUserRelatedData data) {
        this.data = data;
    }
}
