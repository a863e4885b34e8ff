/*
 * Response wrapper that adds the home page data, as data, to the fields inherited from BaseResult.
 */
package com.melrifen.app.model.bean;

import com.melrifen.app.model.BaseResult;

/**
 * Description : 精选豆首页
 */
public class BeanIndexResult extends BaseResult{
    private BeanIndexData data;

    public BeanIndexData getData() {
        return data;
    }

    public void setData(BeanIndexData data) {
        this.data = data;
    }
}
