/*
 * Wraps a list of recommended goods items in a DataResult; getData returns whatever list setData
 * last stored, or null if it was never called.
 */
package com.melrifen.app.model.goodsdetail;

import androidx.annotation.Nullable;

import com.melrifen.app.model.DataResult;

import java.util.List;

public class GoodsDetailShopRecommendGoodsResult extends DataResult<List<GoodsDetailShopRecommendGoodsItem>> {
    private List<GoodsDetailShopRecommendGoodsItem> data;

    public void setData(List<GoodsDetailShopRecommendGoodsItem> data) {
        this.data = data;
    }

    @Nullable
    @Override
    public List<GoodsDetailShopRecommendGoodsItem> getData() {
        return data;
    }
}
