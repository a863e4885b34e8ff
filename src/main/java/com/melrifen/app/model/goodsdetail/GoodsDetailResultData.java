/*
 * Wraps a goods detail payload in a result type derived from BaseResult; data stays null until
 * setData is called.
 */
package com.melrifen.app.model.goodsdetail;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

/**
 * 获取商品详情结果集
 */
public class GoodsDetailResultData extends BaseResult implements Serializable {
    private GoodsDetailData data;

    public GoodsDetailData getData() {
        return data;
    }

    public void setData(GoodsDetailData data) {
        this.data = data;
    }
}
