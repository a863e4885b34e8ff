/*
 * Response wrapper that adds a GroupDanMuData payload to BaseResult and is marked Serializable
 * itself.
 */
package com.melrifen.app.model.groupshopping;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class GroupDanMuResult extends BaseResult implements Serializable {
    private GroupDanMuData data;

    public GroupDanMuData getData() {
        return data;
    }

    public void setData(GroupDanMuData data) {
        this.data = data;
    }
}
