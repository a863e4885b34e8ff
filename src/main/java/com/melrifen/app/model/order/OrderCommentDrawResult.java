/*
 * Adds to BaseResult one OrderCommentDraw payload, reached through getData and setData and null
 * until set.
 */
package com.melrifen.app.model.order;

import com.melrifen.app.model.BaseResult;

/**
 * Description: 评价有礼，得到抽奖链接返回结果
 */

public class OrderCommentDrawResult extends BaseResult {
    private OrderCommentDraw data;

    public OrderCommentDraw getData() {
        return data;
    }

    public void setData(OrderCommentDraw data) {
        this.data = data;
    }
}
