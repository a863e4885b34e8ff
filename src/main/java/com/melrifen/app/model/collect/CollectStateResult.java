/*
 * Response wrapper that adds one CollectStateData payload to what BaseResult provides; the payload
 * stays null until setData is called.
 */
package com.melrifen.app.model.collect;

import com.melrifen.app.model.BaseResult;

public class CollectStateResult extends BaseResult {

    private CollectStateData data;

    public CollectStateData getData() {
        return data;
    }

    public void setData(CollectStateData data) {
        this.data = data;
    }
}
