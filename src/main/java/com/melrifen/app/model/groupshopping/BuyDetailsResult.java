/*
 * Response wrapper that adds one BuyDetailsData payload, null until set, to what BaseResult holds.
 */
package com.melrifen.app.model.groupshopping;

import com.melrifen.app.model.BaseResult;

public class BuyDetailsResult extends BaseResult {
    private BuyDetailsData data;

    public BuyDetailsData getData() {
        return data;
    }

    public void setData(BuyDetailsData data) {
        this.data = data;
    }
}
