/*
 * Response wrapper that adds comment-section info to BaseResult; data stays null until set.
 */
package com.melrifen.app.model.goodsdetail;

import com.melrifen.app.model.BaseResult;

/**
 * 评论信息
 */
public class GoodsCommentInfoResult extends BaseResult {

    private GoodsCommentInfoData data;

    public GoodsCommentInfoData getData() {
        return data;
    }

    public void setData(GoodsCommentInfoData data) {
        this.data = data;
    }
}
