/*
 * Response wrapper whose data is a single UploadResult, exposed through a plain getter and setter.
 */
package com.melrifen.app.model.material;

import com.melrifen.app.model.BaseResult;

public class UploadMaterialResult extends BaseResult {

    private UploadResult data;

    public UploadResult getData() {
        return data;
    }

    public void setData(UploadResult data) {
        this.data = data;
    }
}
