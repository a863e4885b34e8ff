/*
 * Extends BaseResult with one PosterListData payload, which is null until setData is called.
 */
package com.melrifen.app.model.popularize;

import com.melrifen.app.model.BaseResult;

public class PosterListResult extends BaseResult {
    private PosterListData data;

    public PosterListData getData() {
        return data;
    }

    public void setData(PosterListData data) {
        this.data = data;
    }
}
