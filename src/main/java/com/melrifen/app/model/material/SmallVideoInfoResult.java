/*
 * Response wrapper carrying one SmallVideoInfo as its data, with no mapping logic of its own.
 */
package com.melrifen.app.model.material;

import com.melrifen.app.model.BaseResult;

public class SmallVideoInfoResult extends BaseResult {

    private SmallVideoInfo data;

    public SmallVideoInfo getData() {
        return data;
    }

    public void setData(SmallVideoInfo data) {
        this.data = data;
    }

}
