/*
 * Response wrapper for BrandSeckillData whose success check is stricter than the base one.
 */
package com.melrifen.app.model.groupbuy;

import com.melrifen.app.model.BaseResult;

public class BrandSeckillResult extends BaseResult {
    private BrandSeckillData data;

    public BrandSeckillData getData() {
        return data;
    }

    public void setData(BrandSeckillData data) {
        this.data = data;
    }

    @Override
    public boolean isSuccess() {
        // Needs the base status, a data body and a non-null list, in that order.
        return super.isSuccess() && data != null && data.getList() != null;
    }
}
