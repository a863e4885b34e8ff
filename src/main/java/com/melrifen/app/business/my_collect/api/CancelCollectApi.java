/*
 * Sends the request that removes a goods item from the user's collection. It can report through a
 * callback or through an RxJava Observable that wraps the same call. The body is a JSON data
 * string plus a verify value built from that string, posted to the collection_del action. The
 * response is parsed into CommonDataResult.
 */
package com.melrifen.app.business.my_collect.api;

import android.content.Context;

import com.melrifen.app.common.net.ApiResult;
import com.melrifen.app.common.net.ApiResults;
import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.model.CommonDataResult;
import com.melrifen.base.util.DebugLog;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.HashMap;

/**
 * <p>Description: 心愿单接口</p>
 *
 */
public class CancelCollectApi extends BaseApi {
    private final static int API_COLLECT_CANCEL = 912;

    public CancelCollectApi(Context context, String tagName) {
        super(context, tagName);
    }

    /**
     * obj is only stored on the task and is never sent. goodsId is both stored on the task and
     * sent as recId.
     */
    public void cancelCollect(String userId, String goodsId, int obj, OKHttpCallback callback) {
        OKHttpTask task = new OKHttpTask(API_COLLECT_CANCEL);
        task.setTag(this.tag);
        task.setLocalObj(obj);
        task.setObj1(goodsId);
        task.setUrl(getBaseUrl() + "?s=user/collection_del");

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> params1 = new HashMap<>();
        params1.put("userId", userId);
        params1.put("recId", goodsId);

        // verify is built from this same string, so data and verify must come from a single
        // serialization.
        String data = GsonUtil2.toJson(params1);
        params.put("data", data);
        params.put("verify", buildVerifyJson(data, "1.0"));

        task.setRequestParams(params);
        DebugLog.logError("test--CANCELCollectListApi","request="+params);
        task.setCallback(callback);

        OkHttpUtils.getInstance(context).post(task, new OKHttpResultBuilder() {
            @Override
            public Object createResultObject(String json) {
                return parseResult(json);
            }

            /**
             * 根据返回的json字符串解析为对象
             */
            public CommonDataResult parseResult(String json) {
                DebugLog.logError("testData--CANCELCollectListApi","result="+json);
                // Parses the raw response body into CommonDataResult.
                return GsonUtil2.fromJson(json, CommonDataResult.class);
            }
        });
    }
    public Observable<ApiResult<CommonDataResult>> cancelCollectObservable(String userId, String goodsId) {
        // Observable.create runs the lambda once per subscriber, so nothing is sent before
        // subscribe and each subscription sends its own cancel request.
        return Observable.create(
                emitter -> cancelCollectWithEmitter(userId, goodsId, emitter));
    }

    private void cancelCollectWithEmitter(String userId, String goodsId, ObservableEmitter<ApiResult<CommonDataResult>> emitter) {
        // Passes -1 for obj, which only ends up stored on the task.
        cancelCollect(userId, goodsId,-1, ApiResults.callbackFor(CommonDataResult.class, emitter));
    }
}
