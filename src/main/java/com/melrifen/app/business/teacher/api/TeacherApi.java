/*
 * Sends the teacher POST requests: adding a tutor, fetching one user's tutor info and fetching the
 * tutor list. Each method puts its fields in a map and wraps them in an OKHttpTask with a fixed
 * task id, a path, version "1.0" and the caller's callback. It then posts the task through
 * OkHttpUtils with a builder that parses the response body via GsonUtil2.parseJsonWithRepair into
 * the matching result type.
 */
package com.melrifen.app.business.teacher.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.teacher.TeacherInfoResult;
import com.melrifen.app.model.teacher.TeacherListResult;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.HashMap;

/**
 * 导师相关api
 */

public class TeacherApi extends BaseApi {

    public TeacherApi(Context context, String tag) {
        super(context, tag);
    }

    /**
     * Sends both userId and tId, and the body is parsed as a generic CommonDataResult.
     */
    public void addTutor(String userId, String tId, OKHttpCallback callback) {
        HashMap data = new HashMap<>();
        data.put("userId", userId);
        data.put("tId", tId);
        OKHttpTask task = createHttpTask(1011,
                "?s=tutor/tutor_add", "1.0",
                data, callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CommonDataResult>() {
            @Override
            public CommonDataResult createResultObject(String body) {
                return GsonUtil2.parseJsonWithRepair(body, CommonDataResult.class);
            }
        });
    }

    /**
     * Builds the task by hand instead of through createHttpTask. The userId map is serialized to a
     * JSON string once, and that same string goes into the "data" parameter and into
     * buildVerifyJson for the "verify" parameter. The task is tagged with this api's tag.
     */
    public void getTeacherInfo(String userId, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(1010);
        task.setTag(tag);
        task.setUrl(getBaseUrl() + "?s=tutor/tutor_info");
        HashMap params = new HashMap<>();
        HashMap data = new HashMap<>();
        data.put("userId", userId);
        String dataStr = GsonUtil2.toJson(data);
        params.put("data", dataStr);
        params.put("verify", buildVerifyJson(dataStr, "1.0"));
        task.setRequestParams(params);
        LogUtil.error("test", "request=" + params);
        task.setCallback(callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<TeacherInfoResult>() {
            @Override
            public TeacherInfoResult createResultObject(String body) {
                LogUtil.error("TeacherApi--getTeacherInfo", "result=" + body);
                return GsonUtil2.parseJsonWithRepair(body, TeacherInfoResult.class);
            }
        });
    }

    /**
     * Only userId is sent, and the list comes back as a TeacherListResult.
     */
    public void getTeacherList(String userId, OKHttpCallback callback) {
        HashMap data = new HashMap<>();
        data.put("userId", userId);
        OKHttpTask task = createHttpTask(1012, "?s=tutor/tutor_list",
                "1.0", data, callback);
        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<TeacherListResult>() {
            @Override
            public TeacherListResult createResultObject(String body) {
                return GsonUtil2.parseJsonWithRepair(body, TeacherListResult.class);
            }
        });
    }
}
