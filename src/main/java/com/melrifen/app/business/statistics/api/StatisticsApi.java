/*
 * Posts a request to the common statistical_switch endpoint through the shared OkHttp helper and
 * passes the parsed StatisticsDataResult to the caller's callback. The constructor hands the
 * context and tag to BaseApi, and the tag is then set on each task. The body has an empty JSON
 * object in the "data" field and a "verify" field built from that same string.
 */
package com.melrifen.app.business.statistics.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.statistics.StatisticsDataResult;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;

/**
 * 统计
 */
public class StatisticsApi extends BaseApi {

    public StatisticsApi(Context context, String tag) {
        super(context, tag);
    }

    public void fetchStatisticalSwitch(OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(16001);
        task.setTag(tag);
        task.setUrl(getBaseUrl() + "?s=common/statistical_switch");

        HashMap<String, String> params = new HashMap<>();
        String data = "{}";
        params.put("data", data);
        // buildVerifyJson receives the exact string that is posted as "data", so any change to the
        // payload must go through the data variable to keep both fields matching.
        params.put("verify", buildVerifyJson(data, "1.0"));
        task.setRequestParams(params);
        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task,
                new OKHttpResultBuilder<StatisticsDataResult>() {
                    @Override
                    public StatisticsDataResult createResultObject(String json) {
                        // Logs the raw response body before parsing. The result is whatever
                        // GsonUtil2.parseJsonWithRepair makes of that text, and it reaches the
                        // callback through the task.
                        LogUtil.error("test", "result=" + json);
                        return GsonUtil2.parseJsonWithRepair(json, StatisticsDataResult.class);
                    }
                });
    }
}
