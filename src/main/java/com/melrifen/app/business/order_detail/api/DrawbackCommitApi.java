/*
 * Submits an order refund or return request. The task is assembled by hand instead of through
 * createHttpTask: the tag and URL are set directly, and all fields go into one map. That map is
 * serialized to a JSON string under data, and verify is derived from that same string with
 * buildVerifyJson at version 1.0.
 */
package com.melrifen.app.business.order_detail.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.order_detail.DrawBackData;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;
import java.util.Map;

public class DrawbackCommitApi extends BaseApi{

    public DrawbackCommitApi(Context context, String tag) {
        super(context, tag);
    }

    /**
     * Several arguments are stored under server keys that differ from their own names. backMobile
     * becomes applicant, remark becomes applyMobile, reason becomes content, onlyonList becomes
     * type, goodsDesc becomes reason and back_intro becomes goodsAttrId. Match call sites to these
     * keys.
     */
    public void submitDrawback(String userId, String orderId, String goodsId, String orderSn,
                                       String backMobile, String remark, String reason, String onlyonList,
                                       String goodsDesc, String back_intro,
                               OKHttpCallback callback) {
        OKHttpTask httpTask = new OKHttpTask(613);
        httpTask.setTag(tag);
        httpTask.setUrl(getBaseUrl() + "?s=user/order_back");
        Map<String, String> param = new HashMap<>();
        Map<String, Object> data = new HashMap<>();
        data.put("userId", userId);
        data.put("orderId", orderId);
        data.put("goodsId", goodsId);
        data.put("orderSn", orderSn);
        data.put("applicant", backMobile);
        data.put("applyMobile", remark);
        data.put("content", reason);
        data.put("type", onlyonList);
        data.put("reason", goodsDesc);
        data.put("goodsAttrId", back_intro);
        String json = GsonUtil2.toJson(data);
        param.put("data", json);
        // verify is computed from the same json string that is stored under data, so both values
        // must come from this single serialization.
        param.put("verify",buildVerifyJson(json,"1.0"));
        httpTask.setRequestParams(param);

        // Logs the whole request map, both data and verify.
        LogUtil.error("orderdata--DrawbackCommitApi", "request=" + param);
        httpTask.setCallback(callback);
        OkHttpUtils.getInstance(context)
                .post(httpTask, new OKHttpResultBuilder<DrawBackData>() {
                    @Override
                    public DrawBackData createResultObject(String result) {
                        LogUtil.error("orderdata--DrawbackCommitApi", "result=" + result);
                        // Parsed with plain GsonUtil2.fromJson rather than the parseJsonWithRepair
                        // call that the other request classes use.
                        return GsonUtil2.fromJson(result,DrawBackData.class);
                    }
                });

    }
}
