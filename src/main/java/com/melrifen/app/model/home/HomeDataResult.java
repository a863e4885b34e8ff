/*
 * Response wrapper for the home page data, successful only when the base check passes and data is
 * not null.
 */
package com.melrifen.app.model.home;

import androidx.annotation.Nullable;

import com.melrifen.app.model.DataResult;

public class HomeDataResult extends DataResult<MallHomeData> {
    private MallHomeData data;

    @Override
    public boolean isSuccess() {
        // Guards callers of getData against a success reply whose body is missing.
        return super.isSuccess() && this.data != null;
    }

    public void setData(MallHomeData data) {
        this.data = data;
    }

    @Nullable
    @Override
    public MallHomeData getData() {
        return this.data;
    }
}
