/*
 * Typed DataResult whose payload is the danmu item list for a zero-yuan goods detail page.
 */
package com.melrifen.app.model.goodsdetail;

import androidx.annotation.Nullable;

import com.melrifen.app.model.DataResult;

import java.util.List;

public class ZeroYuanGoodsDetailDanmuResult extends DataResult<List<GoodsDetailDanmuItem>> {
    private List<GoodsDetailDanmuItem> data;

    public void setData(List<GoodsDetailDanmuItem> data) {
        this.data = data;
    }

    /**
     * Returns the stored list reference, which is null until setData is called.
     */
    @Nullable
    @Override
    public List<GoodsDetailDanmuItem> getData() {
        return data;
    }
}
