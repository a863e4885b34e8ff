/*
 * Typed DataResult for a promotion URL response; it keeps its own data field and returns that
 * field from getData.
 */
package com.melrifen.app.model.rebate;

import androidx.annotation.Nullable;

import com.melrifen.app.model.DataResult;

/**
 * 佣金商品推广链接接口返回
 */
public class RebateGoodsPromotionUrlResult extends DataResult<RebateGoodsPromotionUrlData> {

    private RebateGoodsPromotionUrlData data;

    public RebateGoodsPromotionUrlResult() {
    }

    public void setData(RebateGoodsPromotionUrlData data) {
        this.data = data;
    }

    /**
     * May return null, so callers check before reading promotionUrl.
     */
    @Override
    @Nullable
    public RebateGoodsPromotionUrlData getData() {
        return data;
    }
}
