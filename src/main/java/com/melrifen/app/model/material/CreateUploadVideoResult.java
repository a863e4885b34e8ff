/*
 * Extends BaseResult with an UploadVideoData payload held in a plain field and exposed through
 * getData and setData.
 */
package com.melrifen.app.model.material;

import com.melrifen.app.model.BaseResult;

public class CreateUploadVideoResult extends BaseResult {

    private UploadVideoData data;

    public UploadVideoData getData() {
        return data;
    }

    public void setData(UploadVideoData data) {
        this.data = data;
    }
}
