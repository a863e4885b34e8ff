/*
 * Response envelope for a brand's goods list; isSuccess is inherited unchanged, so data may be
 * null on success.
 */
package com.melrifen.app.model.brandmuseum;

import com.melrifen.app.model.BaseResult;

public class BrandGoodsListResultData extends BaseResult {
    private BrandGoodsListResult data;

    public BrandGoodsListResult getData() {
        return data;
    }

    public void setData(BrandGoodsListResult data) {
        this.data = data;
    }
}
