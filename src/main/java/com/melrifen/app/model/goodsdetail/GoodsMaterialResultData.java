/*
 * Result wrapper derived from BaseResult whose data holds the goods material payload; it stays
 * null until set.
 */
package com.melrifen.app.model.goodsdetail;

import com.melrifen.app.model.BaseResult;

public class GoodsMaterialResultData extends BaseResult {
    private GoodsMaterialData data;

    public GoodsMaterialData getData() {
        return data;
    }

    public void setData(GoodsMaterialData data) {
        this.data = data;
    }
}
