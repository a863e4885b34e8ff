/*
 * Fetches the shipping records of an order for a user. The two ids go into a map, createHttpTask
 * wraps them for the shipping list endpoint at version 1.0, and the reply is parsed with
 * parseJsonWithRepair into ShipListResult.
 */
package com.melrifen.app.business.order_detail.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.order_detail.ShipListResult;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;

public class ShipDetailApi extends BaseApi{
    public ShipDetailApi(Context context, String tag) {
        super(context, tag);
    }

    public void getShipList(String userId, String orderId, OKHttpCallback callback) {
        // An initial capacity of 16 is HashMap's default, so it changes nothing for these two
        // entries.
        HashMap<String, Object> param = new HashMap<>(16);
        param.put("userId", userId);
        param.put("orderId", orderId);
        OKHttpTask httpTask = createHttpTask(630,
            "?s=shipping/get_shipping_list", "1.0", param, callback);
        // Logs the parameters the task holds after createHttpTask, serialized to JSON, before the
        // request is posted.
        LogUtil.error("test", "request params = " + GsonUtil2.toJson(httpTask.getRequestParams()));
        OkHttpUtils.getInstance(context)
            .post(httpTask, new OKHttpResultBuilder<ShipListResult>() {
                @Override
                public ShipListResult createResultObject(String result) {
                    return GsonUtil2.parseJsonWithRepair(result, ShipListResult.class);
                }
            });
    }
}
