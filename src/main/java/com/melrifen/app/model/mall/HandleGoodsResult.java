/*
 * Response type carrying a HandleGoodsData payload inside BaseResult.
 */
package com.melrifen.app.model.mall;

import com.melrifen.app.model.BaseResult;

/**
 * 处理商品是屏蔽还是取消屏蔽
 */
public class HandleGoodsResult extends BaseResult{
    private HandleGoodsData data;

    public HandleGoodsData getData() {
        return data;
    }

    public void setData(HandleGoodsData data) {
        this.data = data;
    }
}
