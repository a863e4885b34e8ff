/*
 * Loads paged lists of a user's collected goods and collected courses. Each request method packs
 * userId, page, limit and, for courses, a type into one JSON string, sent as the single data
 * parameter. It adds a verify value built from that same string. It then posts through OkHttpUtils
 * with a builder that parses the response body into the result class. Each fetch method wraps its
 * request method in an Observable, so the post runs only when that Observable is subscribed, and
 * again for each further subscription.
 */
package com.melrifen.app.business.my_collect.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.model.my_collect.CollectCourseResult;
import com.melrifen.app.model.my_collect.MyCollectResult;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;

public class CollectListApi extends BaseApi {

    public CollectListApi(Context context, String tag) {
        super(context, tag);
    }

    /**
     * Results reach the given callback rather than a return value; the page number is also kept on
     * the task through setLocalObj.
     */
    public void requestCollectGoods(String userId, int page, int limit, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(913);
        task.setTag(tag);
        task.setUrl(BaseApi.getBaseUrl() + "?s=user/collect_goods");
        task.setLocalObj(page);

        HashMap<String, String> requestParams = new HashMap<>();
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("userId", userId);
        dataMap.put("page", "" + page);
        dataMap.put("limit", "" + limit);
        // Numbers are sent as strings, so page 2 with limit 20 serializes to "page":"2" and
        // "limit":"20", with key order following the HashMap. The verify value below is built from
        // this exact string, so data must not change after this line.
        String data = GsonUtil2.toJson(dataMap);
        requestParams.put("data", data);

        requestParams.put("verify", buildVerifyJson(data, "1.1"));
        task.setRequestParams(requestParams);
        task.setCallback(callback);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<MyCollectResult>() {
            @Override
            public MyCollectResult createResultObject(String result) {
                LogUtil.error("orderdata--CollectListApi","result="+result);
                // Goods responses go through the repairing parser, while the course list below
                // uses plain fromJson.
                return GsonUtil2.parseJsonWithRepair(result, MyCollectResult.class);
            }
        });
    }

    public Observable<NetResult<MyCollectResult>> fetchCollectGoods(String userId,
                                                           int page, int limit) {
        // NetResultHelper.toCallback adapts the emitter into the OKHttpCallback that
        // requestCollectGoods expects, so the parsed MyCollectResult is emitted as a NetResult.
        return Observable.create((ObservableOnSubscribe<NetResult<MyCollectResult>>) emitter ->
            requestCollectGoods(userId, page, limit,
                    NetResultHelper.toCallback(MyCollectResult.class, emitter)));
    }


    /**
     * Follows the same flow as requestCollectGoods, with an extra type field and verify version
     * 1.0.
     */
    public void requestCollectCourses(String userId, String type, int page, int limit, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(914);
        task.setTag(tag);
        task.setUrl(BaseApi.getBaseUrl() + "?s=school/collect_course");
        task.setLocalObj(page);

        HashMap<String, String> requestParams = new HashMap<>();
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("userId", userId);
        dataMap.put("type", type);
        dataMap.put("page", "" + page);
        dataMap.put("limit", "" + limit);
        String data = GsonUtil2.toJson(dataMap);
        requestParams.put("data", data);

        requestParams.put("verify", buildVerifyJson(data, "1.0"));
        task.setRequestParams(requestParams);
        task.setCallback(callback);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder<CollectCourseResult>() {
            @Override
            public CollectCourseResult createResultObject(String result) {
                return GsonUtil2.fromJson(result, CollectCourseResult.class);
            }
        });
    }

    public Observable<NetResult<CollectCourseResult>> fetchCollectCourses(String userId, String type,
                                                                 int page, int limit) {
        return Observable.create((ObservableOnSubscribe<NetResult<CollectCourseResult>>) emitter ->
                requestCollectCourses(userId, type, page, limit,
                        NetResultHelper.toCallback(CollectCourseResult.class, emitter)));
    }

}
