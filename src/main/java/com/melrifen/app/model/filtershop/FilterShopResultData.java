/*
 * Adds a FilterShopData payload to BaseResult via a plain getter and setter; data is null until
 * set.
 */
package com.melrifen.app.model.filtershop;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class FilterShopResultData extends BaseResult implements Serializable {
    private FilterShopData data;

    public FilterShopData getData() {
        return data;
    }

    public void setData(FilterShopData data) {
        this.data = data;
    }
}
