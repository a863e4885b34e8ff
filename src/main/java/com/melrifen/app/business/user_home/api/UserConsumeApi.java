/*
 * Posts a consume-records query for a user and record type to the user/consume endpoint, signs the
 * JSON body, and hands the UserConsumeResult parsed from the response to the caller's callback.
 */
package com.melrifen.app.business.user_home.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.userconsume.UserConsumeResult;
import com.melrifen.base.util.DebugLog;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;

public class UserConsumeApi extends BaseApi {

    public UserConsumeApi(Context context, String tag) {
        super(context, tag);
    }

    public void requestConsumeRecords(String userId, String type, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(1339);
        task.setTag(tag);
        // The type is kept on the task as its local object, separate from the request body.
        task.setLocalObj(type);
        task.setUrl(getBaseUrl() + "?s=user/consume");
        HashMap<String, String> params = new HashMap<>();

        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("userId", userId);
        dataMap.put("type", type);
        // The body travels as one JSON string under data; verify is computed from that exact
        // string, so it must be built after data and the two must stay in step.
        String data = GsonUtil2.toJson(dataMap);
        params.put("data", data);

        String sign = buildVerifyJson(data, "1.0");
        params.put("verify", sign);
        task.setRequestParams(params);
        task.setCallback(callback);

        OKHttpResultBuilder builder = new OKHttpResultBuilder() {
            @Override
            public Object createResultObject(String result) {
                return parseResult(result);
            }

            public UserConsumeResult parseResult(String result) {
                // The raw response is logged at error level under tag test before parsing.
                DebugLog.logError("test","userinfo="+result);
                return GsonUtil2.fromJsonWithRetry(result, UserConsumeResult.class);
            }
        };
        OkHttpUtils.getInstance(context).post(task, builder);
    }
}
