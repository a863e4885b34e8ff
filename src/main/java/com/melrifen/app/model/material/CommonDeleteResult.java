/*
 * Adds a CommonDeleteData payload to BaseResult in a plain field, which stays null until setData
 * runs.
 */
package com.melrifen.app.model.material;

import com.melrifen.app.model.BaseResult;

public class CommonDeleteResult extends BaseResult {
    private CommonDeleteData data;

    public CommonDeleteData getData() {
        return data;
    }

    public void setData(CommonDeleteData data) {
        this.data = data;
    }
}
