/*
 * Response type carrying a MallGoodsEmptyData payload, the empty-mall guide, inside BaseResult.
 */
package com.melrifen.app.model.mall;

import com.melrifen.app.model.BaseResult;

/**
 * 商品但管理页面功能结果类
 */
public class MallGoodsEmptyResult extends BaseResult {

    private MallGoodsEmptyData data;

    public MallGoodsEmptyData getData() {
        return data;
    }

    public void setData(MallGoodsEmptyData data) {
        this.data = data;
    }
}
