/*
 * Posts a paged rank-change query for one user through BaseApi, with the reply parsed into
 * RankChangeData for the callback.
 */
package com.melrifen.app.business.stockholders_rights.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.stock.RankChangeData;
import com.melrifen.http.okhttp.callback.OKHttpCallback;

import java.util.HashMap;

/**
 * 级别变动记录，分页，任务id 311
 */
public class RankChangeRequest extends BaseApi {

    public RankChangeRequest(Context context, String tag) {
        super(context, tag);
    }

    public void getRankChange(String userId, String token, int page, OKHttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        // Unlike the bonus query there is no year, so only the user and page select the records.
        params.put("page", page);
        post(311, "?s=stock/rank_change", "1.0", params, RankChangeData.class, callback);
    }
}
