/*
 * Response wrapper extending BaseResult whose payload is a list of FootprintListData entries,
 * returned and replaced as one list reference.
 */
package com.melrifen.app.model.footprint;

import com.melrifen.app.model.BaseResult;

import java.util.List;

public class FootprintListResult extends BaseResult {
    private List<FootprintListData> data;

    public List<FootprintListData> getData() {
        return this.data;
    }

    public void setData(List<FootprintListData> data) {
        this.data = data;
    }
}
