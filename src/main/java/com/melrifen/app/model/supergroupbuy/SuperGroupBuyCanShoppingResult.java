/*
 * Typed DataResult for a can-shopping check, keeping the payload in its own field and returning it
 * from the overridden getData, which may give null.
 */
package com.melrifen.app.model.supergroupbuy;

import androidx.annotation.Nullable;

import com.melrifen.app.model.DataResult;

public class SuperGroupBuyCanShoppingResult extends DataResult<SuperGroupBuyCanShoppingData> {
    private SuperGroupBuyCanShoppingData data;

    public void setData(SuperGroupBuyCanShoppingData data) {
        this.data = data;
    }

    @Override
    @Nullable
    public SuperGroupBuyCanShoppingData getData() {
        return data;
    }
}
