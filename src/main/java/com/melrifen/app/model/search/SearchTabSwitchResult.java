/*
 * Adds the SearchTabSwitch payload, read and written through data, to the fields of BaseResult.
 */
package com.melrifen.app.model.search;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

/**
 * 搜索页配置信息
 */
public class SearchTabSwitchResult extends BaseResult implements Serializable {

    private SearchTabSwitch data;

    public SearchTabSwitchResult() {
        super();
    }

    public SearchTabSwitch getData() {
        return data;
    }

    public void setData(SearchTabSwitch data) {
        this.data = data;
    }
}
