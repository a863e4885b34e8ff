/*
 * Posts a shareholder information query for one user through BaseApi, with the reply parsed into
 * StockInfoData for the callback.
 */
package com.melrifen.app.business.stockholders_rights.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.stock.StockInfoData;
import com.melrifen.http.okhttp.callback.OKHttpCallback;

import java.util.HashMap;

/**
 * 股东信息，任务id 312
 */
public class StockInfoRequest extends BaseApi {

    public StockInfoRequest(Context context, String tag) {
        super(context, tag);
    }

    public void getStockInfo(String userId, String token, OKHttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        // The user id is the only parameter, and the query has no paging.
        post(312, "?s=stock/info", "1.0", params, StockInfoData.class, callback);
    }
}
