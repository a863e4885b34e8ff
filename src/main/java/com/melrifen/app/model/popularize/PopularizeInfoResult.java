/*
 * Extends BaseResult with one PopularizeData payload, read and written through getData and
 * setData.
 */
package com.melrifen.app.model.popularize;

import com.melrifen.app.model.BaseResult;

public class PopularizeInfoResult extends BaseResult {
    private PopularizeData data;

    public PopularizeData getData() {
        return data;
    }

    public void setData(PopularizeData data) {
        this.data = data;
    }
}
