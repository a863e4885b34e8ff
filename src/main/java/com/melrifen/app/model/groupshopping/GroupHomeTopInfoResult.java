/*
 * Response wrapper holding a list of GroupHomeListData, the same element type that GroupHomeResult
 * carries, in a private field.
 */
package com.melrifen.app.model.groupshopping;

import com.melrifen.app.model.BaseResult;

import java.util.List;

public class GroupHomeTopInfoResult extends BaseResult {

    private List<GroupHomeListData> data;

    public List<GroupHomeListData> getData() {
        return data;
    }

    public void setData(List<GroupHomeListData> data) {
        this.data = data;
    }
}
