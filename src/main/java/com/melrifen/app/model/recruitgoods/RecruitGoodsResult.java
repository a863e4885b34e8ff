/*
 * Wraps one RecruitGoodsData as the data payload on top of BaseResult, with a plain getter and
 * setter.
 */
package com.melrifen.app.model.recruitgoods;

import com.melrifen.app.model.BaseResult;

/**
 * 贤惠圈首页接口返回
 */

public class RecruitGoodsResult extends BaseResult {

    private RecruitGoodsData data;

    public RecruitGoodsData getData() {
        return data;
    }

    public void setData(RecruitGoodsData data) {
        this.data = data;
    }
}
