/*
 * Typed DataResult whose payload is the comment list for a zero-yuan goods detail page.
 */
package com.melrifen.app.model.goodsdetail;

import androidx.annotation.Nullable;

import com.melrifen.app.model.DataResult;

import java.util.List;

public class ZeroYuanGoodsDetailCommentListResult extends DataResult<List<GoodsDetailCommentItem>> {
    /**
     * Set by setData and returned unchanged by getData, so it may be null.
     */
    private List<GoodsDetailCommentItem> data;

    public void setData(List<GoodsDetailCommentItem> data) {
        this.data = data;
    }

    @Nullable
    @Override
    public List<GoodsDetailCommentItem> getData() {
        return data;
    }
}
