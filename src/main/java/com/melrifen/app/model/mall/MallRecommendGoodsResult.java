/*
 * Response type carrying a MallRecommendGoodsData payload, the recommended goods, inside
 * BaseResult.
 */
package com.melrifen.app.model.mall;

import com.melrifen.app.model.BaseResult;

/**
 * 商城的小铭推荐商品信息
 */
public class MallRecommendGoodsResult extends BaseResult {

    private MallRecommendGoodsData data;

    public MallRecommendGoodsData getData() {
        return data;
    }

    public void setData(MallRecommendGoodsData data) {
        this.data = data;
    }
}
