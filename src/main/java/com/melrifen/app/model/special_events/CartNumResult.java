/*
 * Extends BaseResult with one CartNumData payload; getData returns null until setData stores a
 * value.
 */
package com.melrifen.app.model.special_events;

import com.melrifen.app.model.BaseResult;

public class CartNumResult extends BaseResult {

    private CartNumData data;

    public CartNumData getData() {
        return data;
    }

    public void setData(CartNumData data) {
        this.data = data;
    }
}
