/*
 * Result wrapper for a comment-list payload whose success check also requires the payload and its
 * inner data to be non-null.
 */
package com.melrifen.app.model.goodsdetail;

import com.melrifen.app.model.BaseResult;

/**
 * 商品评论列表返回对象
 */

public class GoodsCommentListDataResult extends BaseResult {

    private GoodsCommentListData data;

    public GoodsCommentListData getData() {
        return data;
    }

    public void setData(GoodsCommentListData data) {
        this.data = data;
    }

    @Override
    public boolean isSuccess() {
        // A null payload or null inner data turns a base success into failure, so callers can then
        // read the inner data safely.
        return super.isSuccess() && null != data && null != data.getData();
    }
}
