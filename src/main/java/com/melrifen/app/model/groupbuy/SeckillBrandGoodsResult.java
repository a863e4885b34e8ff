/*
 * Response wrapper for SeckillBrandGoodsData; unlike BrandSeckillResult, it does not override
 * isSuccess, so it adds no check on data.
 */
package com.melrifen.app.model.groupbuy;

import com.melrifen.app.model.BaseResult;

public class SeckillBrandGoodsResult extends BaseResult {
    private SeckillBrandGoodsData data;

    public SeckillBrandGoodsData getData() {
        return data;
    }

    public void setData(SeckillBrandGoodsData data) {
        this.data = data;
    }
}
