/*
 * Response wrapper pairing the BaseResult status with a ReceiveTaskData payload that stays null
 * until set.
 */
package com.melrifen.app.model.my_store;

import com.melrifen.app.model.BaseResult;

public class ReceiveTaskResult extends BaseResult {
    private ReceiveTaskData data;

    public ReceiveTaskData getData() {
        return data;
    }

    public void setData(ReceiveTaskData data) {
        this.data = data;
    }
}
