/*
 * Response envelope for a card-binding call: the common fields come from BaseResult and the
 * payload sits in data.
 */
package com.melrifen.app.model.bindbank;

import com.melrifen.app.model.BaseResult;

public class BindCardResult extends BaseResult {
    private BindCardData data;

    public BindCardResult() {
    }

    public BindCardData getData() {
        return data;
    }

    public void setData(BindCardData data) {
        this.data = data;
    }
}
