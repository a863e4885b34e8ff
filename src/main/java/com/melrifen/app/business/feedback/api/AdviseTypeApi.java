/*
 * Requests the list of feedback types from the server's user/get_advise_type endpoint and passes
 * the parsed AdviseTypeData to the caller's callback. The request sends an empty JSON object as
 * the data field, plus a verify field that BaseApi builds from that same string.
 */
package com.melrifen.app.business.feedback.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.feedback.AdviseTypeData;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;

public class AdviseTypeApi extends BaseApi {
    public AdviseTypeApi(Context appContext, String tag) {
        super(appContext, tag);
    }

    public void getAdviseTypes(OKHttpCallback callback) {
        // Task id 2510 lets a shared callback tell this response apart by calling task.getId().
        OKHttpTask task = new OKHttpTask(2510);
        task.setTag(tag);
        task.setUrl(BaseApi.getBaseUrl() + "?s=user/get_advise_type");
        HashMap<String, String> params = new HashMap<>();
        String data = "{}";
        params.put("data", data);
        // verify is computed from the exact data string placed in params, at version 1.0.
        String verify = buildVerifyJson(data, "1.0");
        params.put("verify", verify);
        task.setRequestParams(params);
        LogUtil.error("test--AdviseTypeDataApi", "request=" + params);
        task.setCallback(callback);
        // The builder turns the raw response body into AdviseTypeData through Gson before the
        // callback receives the result.
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<AdviseTypeData>() {
            @Override
            public AdviseTypeData createResultObject(String result) {
                LogUtil.error("orderdata--AdviseTypeDataApi", "result=" + result);
                return GsonUtil2.fromJson(result, AdviseTypeData.class);
            }
        });
    }

}
