/*
 * Sends one feedback entry to the server's user/advise_add endpoint and parses the reply as a
 * BaseResult. Every field is packed into one map and serialized to a single JSON string sent as
 * data. A verify value is derived from that string. CommitAdviseController is the caller whose
 * callback checks for this task's id.
 */
package com.melrifen.app.business.feedback.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.BaseResult;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;
import java.util.HashMap;

public class CommitAdviseApi extends BaseApi {
    public CommitAdviseApi(Context appContext, String tag) {
        super(appContext, tag);
    }

    /**
     * imgList is expected to hold image URLs that were already uploaded, and videoId the
     * server-side id of the uploaded video.
     */
    public void commitAdvise(String userId, String type, String content, String mobileType, String sysVersion, String videoId,ArrayList<String> imgList,OKHttpCallback callback) {
        LogUtil.error("test ","CommitAdviseApi:","serverVideoId="+videoId);
        // Task id 2511 is the value CommitAdviseController's callback matches before it handles
        // the result.
        OKHttpTask task = new OKHttpTask(2511);
        task.setTag(tag);
        task.setUrl(BaseApi.getBaseUrl() + "?s=user/advise_add");
        HashMap<String, String> params = new HashMap<>();
        // Object values let img hold a list, so it serializes as a JSON array rather than as a
        // single string.
        HashMap<String, Object> params2 = new HashMap<>();
        params2.put("userId", userId);
        params2.put("type", type);
        params2.put("content", content);
        params2.put("mobile_type", mobileType);
        params2.put("sys_version", sysVersion);
        params2.put("img",imgList);
        params2.put("videoId",videoId);
        // The map becomes one JSON string, keeping the mixed key styles exactly as written: userId
        // and videoId, next to mobile_type and sys_version.
        String data=GsonUtil2.toJson(params2);
        params.put("data", data);
        // verify must come from the same data string that is sent, so it is built after
        // serialization.
        String verify = buildVerifyJson(data, "1.0");
        params.put("verify", verify);
        task.setRequestParams(params);
        LogUtil.error("test--commitAdviseTypeDataApi", "request=" + params);
        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<BaseResult>() {
            @Override
            public BaseResult createResultObject(String result) {
                LogUtil.error("commit--commitAdviseTypeDataApi", "result=" + result);
                return GsonUtil2.fromJson(result, BaseResult.class);
            }
        });
    }

}
