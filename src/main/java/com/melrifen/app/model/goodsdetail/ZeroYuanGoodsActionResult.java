/*
 * Result of a zero-yuan goods action, carrying a ZeroYuanGoodsData payload.
 */
package com.melrifen.app.model.goodsdetail;

import com.melrifen.app.model.BaseResult;

/**
 * isSuccess is not overridden, so callers must still check getData for null.
 */
public class ZeroYuanGoodsActionResult extends BaseResult {
    private ZeroYuanGoodsData data;

    public ZeroYuanGoodsData getData() {
        return data;
    }

    public void setData(ZeroYuanGoodsData data) {
        this.data = data;
    }
}
