/*
 * Typed DataResult for the super group buy detail; getData returns this class's own field, which
 * may be null as the annotation warns.
 */
package com.melrifen.app.model.supergroupbuy;

import androidx.annotation.Nullable;

import com.melrifen.app.model.DataResult;

public class SuperGroupBuyGoodsDetailResult extends DataResult<SuperGroupBuyGoodsDetailData> {

    private SuperGroupBuyGoodsDetailData data;

    public void setData(SuperGroupBuyGoodsDetailData data) {
        this.data = data;
    }

    @Override
    @Nullable
    public SuperGroupBuyGoodsDetailData getData() {
        return data;
    }
}
