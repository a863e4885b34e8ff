/*
 * Response whose data is a single String, returned by getData and null when never assigned.
 */
package com.melrifen.app.model.openshop;

import com.melrifen.app.model.BaseResult;

/**
 * 开店下单返回对象，data 为支付单号
 */
public class OpenShopOrderResultData extends BaseResult {
    private String data;

    public String getData() {
        return data;
    }
}
