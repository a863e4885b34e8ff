/*
 * Wraps the home page settings in a BaseResult; isSuccess also needs non-null data, so a missing
 * payload counts as failure.
 */
package com.melrifen.app.model.home;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

/**
 * 获取首页设置
 */
public class IndexSettingResult extends BaseResult implements Serializable{
    private IndexSettingData data;

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && data != null;
    }

    public IndexSettingData getData() {
        return data;
    }

    public void setData(IndexSettingData data) {
        this.data = data;
    }
}
