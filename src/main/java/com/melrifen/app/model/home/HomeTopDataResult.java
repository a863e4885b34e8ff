/*
 * Wraps the home top payload in a DataResult; success needs both the base success check and a
 * non-null payload stored through setData.
 */
package com.melrifen.app.model.home;

import androidx.annotation.Nullable;

import com.melrifen.app.model.DataResult;

public class HomeTopDataResult extends DataResult<HomeTopData> {
    private HomeTopData data;

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && data != null;
    }

    public void setData(HomeTopData data) {
        this.data = data;
    }

    @Nullable
    @Override
    public HomeTopData getData() {
        return data;
    }
}
