/*
 * Posts one paged goods request for a user to the backend and hands the parsed RecruitGoodsResult
 * to the caller's callback. The task carries the BaseApi instance tag and the page number, so both
 * travel with the task to the callback.
 */
package com.melrifen.app.business.recruitgoods.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.recruitgoods.RecruitGoodsResult;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;

public class RecruitGoodsApi extends BaseApi {

    public RecruitGoodsApi(Context context, String instanceTag) {
        super(context, instanceTag);
    }

    public void fetchNewExclusiveGoods(String userId, int pageNo, OKHttpCallback callback) {
        // Callbacks can tell this request apart from others by comparing task.getId() with this
        // number, the same way the refund screens in this package switch on their own ids.
        OKHttpTask task = new OKHttpTask(4020);
        task.setTag(tag);
        // The page number rides on the task itself as well as being sent, so a response can be
        // matched to the page it answers.
        task.setLocalObj(pageNo);
        task.setUrl(getBaseUrl() + "?s=discount/get_new_exclusive");
        HashMap<String, String> params = new HashMap<>();
        // paramsMap holds the real arguments and is serialized to JSON under the single form field
        // data; params is the form that is actually posted.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", userId);
        paramsMap.put("page", "" + pageNo);
        String data = GsonUtil2.toJson(paramsMap);
        params.put("data", data);
        // The verify field is computed from the exact JSON string put under data. Changing data
        // after this line would make the two disagree.
        params.put("verify", buildVerifyJson(data, "1.0"));
        task.setRequestParams(params);
        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<RecruitGoodsResult>() {
            @Override
            public RecruitGoodsResult createResultObject(String json) {
                // The reply is parsed with GsonUtil2's repairing parser into RecruitGoodsResult,
                // which becomes the result object handed to the callback.
                return GsonUtil2.parseJsonWithRepair(json, RecruitGoodsResult.class);
            }
        });
    }
}
