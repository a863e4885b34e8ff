/*
 * Groups the shop-opening calls: loading the shop info, placing a paid order for a chosen rank,
 * and opening a free shop. Each method builds a parameter map and hands it to BaseApi.post with
 * its own task id, route and result class. cancel stops all of them together.
 */
package com.melrifen.app.business.openshop.request;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.openshop.OpenShopItem;
import com.melrifen.app.model.openshop.OpenShopOrderResultData;
import com.melrifen.app.model.openshop.OpenShopResultData;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;

/**
 * 开店页面的请求：店铺信息(1410)、付费开店下单(1411)、免费开店(1412)
 */
public class OpenShopRequest extends BaseApi {

    public OpenShopRequest(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 查询开店信息（邀请人、可开的店铺等级）
     */
    public void queryShopInfo(String token, String userId, OKHttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        post(1410, "?s=join/index", "1.0", params, OpenShopResultData.class, callback);
    }

    /**
     * 付费开店：下单，返回的data为订单id；任务的localObj为所选的等级
     */
    public void joinPaid(String token, String userId, OpenShopItem item, String inviteCode, OKHttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        // item must not be null, since its rank id is read here. Only the rank id is sent to the
        // server, while the whole item is attached to the task.
        params.put("rankId", item.getRankId());
        params.put("inviteCode", inviteCode);
        OKHttpTask task = post(1411, "?s=join/order", "1.0", params, OpenShopOrderResultData.class, callback);
        task.setLocalObj(item);
    }

    /**
     * 免费开店
     */
    public void joinFree(String token, String userId, String inviteCode, OKHttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("inviteCode", inviteCode);
        // Unlike joinPaid, no rank is sent, and the result is read as the generic
        // CommonDataResult.
        post(1412, "?s=join/free", "1.0", params, CommonDataResult.class, callback);
    }

    public void cancel() {
        cancelAll();
    }
}
