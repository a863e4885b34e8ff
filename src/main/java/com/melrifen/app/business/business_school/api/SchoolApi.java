/*
 * Wraps the school HTTP endpoints. Each request method puts its arguments in a map, serializes it
 * to JSON as the "data" form field, and adds a "verify" field that buildVerifyJson builds from
 * that same JSON string and a version string. It then posts an OKHttpTask through the OkHttpUtils
 * instance for the context. The tag given to the constructor goes on every task. The caller's
 * OKHttpCallback gets the object that each anonymous OKHttpResultBuilder parses from the raw JSON.
 * observeCategoryList wraps the callback style in an RxJava Observable, for the category list
 * only.
 */
package com.melrifen.app.business.business_school.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.app.model.school.CourseDetailResult;
import com.melrifen.app.model.school.SchoolHomeCategoryResult;
import com.melrifen.app.model.school.SchoolHomeListResult;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import java.util.Map;

public class SchoolApi extends BaseApi {

    /**
     * Hands context and tag to BaseApi. Every request below reads them back: the tag goes on each
     * task, and the context picks the OkHttpUtils instance.
     */
    public SchoolApi(Context context, String tag) {
        super(context, tag);
    }

    /**
     * Posts userId, page and limit to the category list endpoint, with verify version "1.0".
     */
    public void requestCategoryList(String userId, int page, int limit, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(3333);
        task.setTag(tag);
        // Keeps the page on the task itself as its local object, apart from the serialized request
        // body.
        task.setLocalObj(page);
        task.setUrl(BaseApi.getBaseUrl() + "?s=school/get_cate_lists");

        // parammap holds the two form fields actually posted, and map holds the values that go
        // inside the "data" JSON.
        HashMap<String, String> parammap = new HashMap<>();
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("page", Integer.toString(page));
        map.put("limit", Integer.toString(limit));

        // The verify field is built from this exact string, so the signed text and the sent data
        // field stay identical.
        String data = GsonUtil2.toJson(map);
        parammap.put("data", data);
        String verifyJsonString = buildVerifyJson(data, "1.0");
        parammap.put("verify", verifyJsonString);
        task.setRequestParams(parammap);
        task.setCallback(callback);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<SchoolHomeCategoryResult>() {
            @Override
            public SchoolHomeCategoryResult createResultObject(String json) {
                LogUtil.error("test", "result=" + json);
                // Like requestCourseDetail, this uses parseJsonWithRepair instead of plain
                // fromJson.
                return GsonUtil2.parseJsonWithRepair(json, SchoolHomeCategoryResult.class);
            }
        });
    }

    /**
     * Observable.create is lazy, so no request is sent until subscription, and each new subscriber
     * triggers its own request. NetResultHelper.toCallback turns the callback outcome into
     * emissions on the emitter.
     */
    public Observable<NetResult<SchoolHomeCategoryResult>> observeCategoryList(final String userId, final int page, final int limit) {
        return Observable.create((ObservableOnSubscribe<NetResult<SchoolHomeCategoryResult>>) emitter -> {
            requestCategoryList(userId, page, limit, NetResultHelper.toCallback(SchoolHomeCategoryResult.class, emitter));
        });
    }

    /**
     * Posts page, limit, cateId and userId to the course list endpoint, with verify version "1.1".
     * The page is also stored as the task's local object.
     */
    public void requestCourseList(int page, int limit, String cateId, String userId, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(3334);
        task.setTag(tag);
        task.setLocalObj(page);
        task.setUrl(BaseApi.getBaseUrl() + "?s=school/cate_index");

        HashMap<String, String> parammap = new HashMap<>();
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("limit", limit + "");
        map.put("cateId", cateId);
        map.put("userId", userId);

        String data = GsonUtil2.toJson(map);
        parammap.put("data", data);
        String verifyJsonString = buildVerifyJson(data, "1.1");
        parammap.put("verify", verifyJsonString);
        task.setRequestParams(parammap);
        task.setCallback(callback);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<SchoolHomeListResult>() {
            @Override
            public SchoolHomeListResult createResultObject(String json) {
                LogUtil.error("test", "result=" + json);
                return GsonUtil2.fromJson(json, SchoolHomeListResult.class);
            }
        });
    }

    /**
     * The server receives opType as a string. collectOpType is never sent: it rides on the task as
     * its local object, and courseId is stored as obj1.
     */
    public void requestToggleCollect(String courseId, String userId, String opType, int collectOpType, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(3335);
        task.setTag(tag);
        task.setLocalObj(collectOpType);
        task.setObj1(courseId);
        task.setUrl(BaseApi.getBaseUrl() + "?s=school/delete_or_add_collect");

        HashMap<String, String> parammap = new HashMap<>();
        Map<String, String> map = new HashMap<>();
        map.put("courseId", courseId);
        map.put("userId", userId);
        map.put("opType", opType);
        String data = GsonUtil2.toJson(map);
        parammap.put("data", data);
        String verifyJsonString = buildVerifyJson(data, "1.0");
        parammap.put("verify", verifyJsonString);
        task.setRequestParams(parammap);
        task.setCallback(callback);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CommonDataResult>() {
            @Override
            public CommonDataResult createResultObject(String json) {
                LogUtil.error("test", "result=" + json);
                return GsonUtil2.fromJson(json, CommonDataResult.class);
            }
        });
    }

    /**
     * Same body shape as requestToggleCollect, but nothing is stored on the task besides tag, URL,
     * params and callback.
     */
    public void requestToggleLike(String courseId, String userId, String opType, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(3336);
        task.setTag(tag);
        task.setUrl(BaseApi.getBaseUrl() + "?s=school/delete_or_add_like");

        HashMap<String, String> parammap = new HashMap<>();
        Map<String, String> map = new HashMap<>();
        map.put("courseId", courseId);
        map.put("userId", userId);
        map.put("opType", opType);
        String data = GsonUtil2.toJson(map);
        parammap.put("data", data);
        String verifyJsonString = buildVerifyJson(data, "1.0");
        parammap.put("verify", verifyJsonString);
        task.setRequestParams(parammap);
        task.setCallback(callback);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CommonDataResult>() {
            @Override
            public CommonDataResult createResultObject(String json) {
                LogUtil.error("test", "result=" + json);
                return GsonUtil2.fromJson(json, CommonDataResult.class);
            }
        });
    }

    /**
     * Fetches one course by courseId and userId, with verify version "1.1", and parses the reply
     * with parseJsonWithRepair.
     */
    public void requestCourseDetail(String courseId, String userId, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(3337);
        task.setTag(tag);
        task.setUrl(BaseApi.getBaseUrl() + "?s=school/course_detail");

        HashMap<String, String> parammap = new HashMap<>();
        Map<String, String> map = new HashMap<>();
        map.put("courseId", courseId);
        map.put("userId", userId);

        String data = GsonUtil2.toJson(map);
        parammap.put("data", data);
        String verifyJsonString = buildVerifyJson(data, "1.1");
        parammap.put("verify", verifyJsonString);
        task.setRequestParams(parammap);
        task.setCallback(callback);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CourseDetailResult>() {
            @Override
            public CourseDetailResult createResultObject(String json) {
                LogUtil.error("test", "result=" + json);
                return GsonUtil2.parseJsonWithRepair(json, CourseDetailResult.class);
            }
        });
    }
}
