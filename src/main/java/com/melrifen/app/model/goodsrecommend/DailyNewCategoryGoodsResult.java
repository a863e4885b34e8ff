/*
 * Result wrapper carrying a list of GoodsInfo; it stores its own data field, and getData returns
 * that field unchanged, possibly null.
 */
package com.melrifen.app.model.goodsrecommend;

import androidx.annotation.Nullable;

import com.melrifen.app.model.DataResult;

import java.util.List;

public class DailyNewCategoryGoodsResult extends DataResult<List<GoodsInfo>> {

    private List<GoodsInfo> data;

    public void setData(List<GoodsInfo> data) {
        this.data = data;
    }

    @Nullable
    @Override
    public List<GoodsInfo> getData() {
        return this.data;
    }
}
