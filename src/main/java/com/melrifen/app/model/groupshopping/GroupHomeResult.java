/*
 * Response wrapper whose payload is a list of GroupHomeListData entries; the field is
 * package-visible, not private.
 */
package com.melrifen.app.model.groupshopping;

import com.melrifen.app.model.BaseResult;

import java.util.List;

public class GroupHomeResult extends BaseResult {
    List<GroupHomeListData> data;

    public List<GroupHomeListData> getData() {
        return data;
    }

    public void setData(List<GroupHomeListData> data) {
        this.data = data;
    }
}
