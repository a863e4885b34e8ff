/*
 * Response wrapper whose data payload is a list of GroupHomeTypeData entries; the getter returns
 * the stored list, not a copy.
 */
package com.melrifen.app.model.groupshopping;

import com.melrifen.app.model.BaseResult;

import java.util.List;

public class GroupHomeTypeResult extends BaseResult {

    private List<GroupHomeTypeData> data;

    public List<GroupHomeTypeData> getData() {
        return data;
    }

    public void setData(List<GroupHomeTypeData> data) {
        this.data = data;
    }
}
