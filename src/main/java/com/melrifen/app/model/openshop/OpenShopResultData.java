/*
 * Wraps BaseResult with an OpenShopData payload in data, which stays null until a response sets
 * it.
 */
package com.melrifen.app.model.openshop;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

/**
 * Description: 开店返回信息对象
 */
public class OpenShopResultData extends BaseResult implements Serializable {

    private OpenShopData data;

    public OpenShopData getData() {
        return data;
    }

    public void setData(OpenShopData data) {
        this.data = data;
    }
}
