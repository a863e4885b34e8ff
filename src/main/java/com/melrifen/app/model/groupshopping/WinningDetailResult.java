/*
 * Response wrapper that adds one WinningDetailData payload to the fields inherited from
 * BaseResult.
 */
package com.melrifen.app.model.groupshopping;

import com.melrifen.app.model.BaseResult;

public class WinningDetailResult extends BaseResult {
    private WinningDetailData data;

    public WinningDetailData getData() {
        return data;
    }

    public void setData(WinningDetailData data) {
        this.data = data;
    }
}
