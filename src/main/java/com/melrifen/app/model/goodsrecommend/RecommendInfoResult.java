/*
 * BaseResult whose payload is a single RecommendInfoData, stored and returned as given and null
 * until set.
 */
package com.melrifen.app.model.goodsrecommend;

import com.melrifen.app.model.BaseResult;

/**
 * 精选推荐返回结果
 */

public class RecommendInfoResult extends BaseResult {

    private RecommendInfoData data;

    public RecommendInfoData getData() {
        return data;
    }

    public void setData(RecommendInfoData data) {
        this.data = data;
    }
}
