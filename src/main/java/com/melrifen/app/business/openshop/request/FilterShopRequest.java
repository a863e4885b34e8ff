/*
 * Posts a keyword search for shops to the server through BaseApi, one page per call.
 */
package com.melrifen.app.business.openshop.request;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.filtershop.FilterShopResultData;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;

/**
 * 筛选店铺（按关键字分页查询分站），任务id 1310，localObj为请求的页码
 */
public class FilterShopRequest extends BaseApi {

    public FilterShopRequest(Context context, String tag) {
        super(context, tag);
    }

    /**
     * The keyword goes into the map unchanged, null included. The page goes both to the server and
     * onto the returned task.
     */
    public void request(String token, int page, String keyword, OKHttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("keyword", keyword);
        OKHttpTask task = post(1310, "?s=join/filter_shop", "1.0", params, FilterShopResultData.class, callback);
        task.setLocalObj(page);
    }

    public void cancel() {
        cancelAll();
    }
}
