/*
 * Specializes DataResult for a TBAuthorize payload kept in its own field and returned by getData;
 * it stays null until set.
 */
package com.melrifen.app.model.login;

import com.melrifen.app.model.DataResult;

/**
 * 淘宝授权
 */
public class TBAuthorizeResult extends DataResult<TBAuthorize> {
    private TBAuthorize data;

    public void setData(TBAuthorize data) {
        this.data = data;
    }

    @Override
    public TBAuthorize getData() {
        return this.data;
    }
}
