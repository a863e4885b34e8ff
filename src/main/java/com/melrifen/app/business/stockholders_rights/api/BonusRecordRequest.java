/*
 * Posts a bonus record query for one user, page and year through BaseApi. BaseApi parses the reply
 * into BonusRecordData and passes it to the callback.
 */
package com.melrifen.app.business.stockholders_rights.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.stock.BonusRecordData;
import com.melrifen.http.okhttp.callback.OKHttpCallback;

import java.util.HashMap;

/**
 * 分红记录，按年份分页，任务id 310
 */
public class BonusRecordRequest extends BaseApi {

    public BonusRecordRequest(Context context, String tag) {
        super(context, tag);
    }

    public void getBonusRecord(String userId, String token, int page, String year, OKHttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("page", page);
        // The year is sent unchanged, including an empty value.
        params.put("year", year);
        post(310, "?s=stock/bonus_record", "1.0", params, BonusRecordData.class, callback);
    }
}
