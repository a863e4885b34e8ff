/*
 * Result wrapper whose payload is one DailyNewGoodsRecommendInfoData; setData stores it in this
 * class's own field, and the overridden getData returns that field, which is null until set.
 */
package com.melrifen.app.model.goodsrecommend;

import androidx.annotation.Nullable;

import com.melrifen.app.model.DataResult;

public class DailyNewGoodsRecommendInfoResult extends DataResult<DailyNewGoodsRecommendInfoData> {

    private DailyNewGoodsRecommendInfoData data;

    public void setData(DailyNewGoodsRecommendInfoData data) {
        this.data = data;
    }

    @Nullable
    @Override
    public DailyNewGoodsRecommendInfoData getData() {
        return this.data;
    }
}
