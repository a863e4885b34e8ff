/*
 * Adds to BaseResult a single OpenShopUrlData payload, read and written through getData and
 * setData.
 */
package com.melrifen.app.model.openshop;

import com.melrifen.app.model.BaseResult;

/**
 * Description: 开店首页第一步跳转url
 */

public class OpenShopUrlResult extends BaseResult {
    private OpenShopUrlData data;

    public OpenShopUrlData getData() {
        return data;
    }

    public void setData(OpenShopUrlData data) {
        this.data = data;
    }
}
