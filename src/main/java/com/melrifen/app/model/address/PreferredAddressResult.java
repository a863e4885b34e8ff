/*
 * Response for the preferred-address request, typed through DataResult with PreferredAddressInfo.
 */
package com.melrifen.app.model.address;

import androidx.annotation.Nullable;

import com.melrifen.app.model.DataResult;

/**
 * Description : 首选地址接口返回的结果
 */
public class PreferredAddressResult extends DataResult<PreferredAddressInfo> {
    private PreferredAddressInfo data;

    public void setData(PreferredAddressInfo data) {
        this.data = data;
    }

    /**
     * Returns this class's own data field in place of the parent's; it is marked nullable, so
     * callers must check it before use.
     */
    @Override
    @Nullable
    public PreferredAddressInfo getData() {
        return data;
    }
}
