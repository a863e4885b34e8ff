/*
 * Result wrapper whose payload is a single AdQueryData, usable with the DataResult mapping
 * helpers.
 */
package com.melrifen.app.model.ad;

import androidx.annotation.Nullable;

import com.melrifen.app.model.DataResult;

public class AdQueryResult extends DataResult<AdQueryData> {

    private AdQueryData data;

    public void setData(AdQueryData data) {
        this.data = data;
    }

    @Nullable
    @Override
    public AdQueryData getData() {
        return data;
    }

}
