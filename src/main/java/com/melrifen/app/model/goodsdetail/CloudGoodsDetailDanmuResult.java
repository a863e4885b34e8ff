/*
 * Response wrapper that types the DataResult payload as a list of GoodsDetailDanmuItem, keeping it
 * in its own field that getData returns and that may be null.
 */
package com.melrifen.app.model.goodsdetail;

import androidx.annotation.Nullable;

import com.melrifen.app.model.DataResult;

import java.util.List;

public class CloudGoodsDetailDanmuResult extends DataResult<List<GoodsDetailDanmuItem>> {
    private List<GoodsDetailDanmuItem> data;

    public void setData(List<GoodsDetailDanmuItem> data) {
        this.data = data;
    }

    @Nullable
    @Override
    public List<GoodsDetailDanmuItem> getData() {
        return data;
    }

}
