/*
 * Serializable response wrapper whose data payload is an OpenGroupData, giving access to the poId
 * it holds.
 */
package com.melrifen.app.model.groupshopping;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class OpenGroupResult extends BaseResult implements Serializable {
    private OpenGroupData data;

    public OpenGroupData getData() {
        return data;
    }

    public void setData(OpenGroupData data) {
        this.data = data;
    }
}
