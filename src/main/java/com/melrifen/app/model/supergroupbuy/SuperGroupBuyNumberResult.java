/*
 * Result wrapper whose SuperGroupBuyNumber payload lives in its own field, written by setData and
 * returned by getData.
 */
package com.melrifen.app.model.supergroupbuy;

import androidx.annotation.Nullable;

import com.melrifen.app.model.DataResult;

public class SuperGroupBuyNumberResult extends DataResult<SuperGroupBuyNumber> {
    private SuperGroupBuyNumber data;

    public void setData(SuperGroupBuyNumber data) {
        this.data = data;
    }

    @Nullable
    @Override
    public SuperGroupBuyNumber getData() {
        return data;
    }
}
