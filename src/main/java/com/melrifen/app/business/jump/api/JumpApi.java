/*
 * Sends a POST to the server asking for interception rules newer than a given time. The response
 * body is parsed into InterceptRulesResult, and the caller's callback gets the result.
 */
package com.melrifen.app.business.jump.api;

import android.content.Context;
import android.text.TextUtils;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.jump.InterceptRulesResult;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 深层跳转API
 */

public class JumpApi extends BaseApi {

    public JumpApi(Context context, String requestTag) {
        super(context, requestTag);
    }

    public void fetchInterceptRules(String time, OKHttpCallback callback) {
        Map<String, String> param = new HashMap<>();
        // A null or empty time is sent as "0". For example, passing "" sends time=0, while "1500"
        // is sent unchanged.
        param.put("time", TextUtils.isEmpty(time) ? "0" : time);
        OKHttpTask task = createHttpTask(1913, "?s=common/get_intercept", "1.0", param, callback);
        LogUtil.error("test", "request = " + task.getRequestParams());
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<InterceptRulesResult>() {
            @Override
            public InterceptRulesResult createResultObject(String jsonString) {
                // Parsing goes through GsonUtil2's repairing parser, not a plain Gson call, so the
                // callback receives an InterceptRulesResult built by that helper.
                return GsonUtil2.parseJsonWithRepair(jsonString, InterceptRulesResult.class);
            }
        });
    }
}
