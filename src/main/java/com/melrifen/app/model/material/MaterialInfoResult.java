/*
 * Response wrapper that adds a MaterialInfoData payload to the common fields of BaseResult.
 */
package com.melrifen.app.model.material;

import com.melrifen.app.model.BaseResult;

public class MaterialInfoResult extends BaseResult {

    private MaterialInfoData data;

    public MaterialInfoData getData() {
        return data;
    }

    public void setData(MaterialInfoData data) {
        this.data = data;
    }
}
