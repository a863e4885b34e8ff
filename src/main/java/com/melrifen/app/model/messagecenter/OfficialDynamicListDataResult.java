/*
 * Response wrapper whose data is a plain List of OfficialDynamicItem, set and read as-is, with no
 * mapping to a ResourceState.
 */
package com.melrifen.app.model.messagecenter;

import com.melrifen.app.model.BaseResult;

import java.util.List;

/**
 * 最新动态列表
 */
public class OfficialDynamicListDataResult extends BaseResult {

    private List<OfficialDynamicItem> data;

    public OfficialDynamicListDataResult() {
    }

    public List<OfficialDynamicItem> getData() {
        return data;
    }

    public void setData(List<OfficialDynamicItem> data) {
        this.data = data;
    }
}
