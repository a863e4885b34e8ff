/*
 * Requests the launch ad image data over HTTP and offers the same request as an RxJava Observable.
 * The response body is parsed into AdImageDataResult and handed to the given callback.
 */
package com.melrifen.app.business.guide.api;

import android.content.Context;

import com.melrifen.app.common.net.BaseApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.model.guide.AdImageDataResult;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.OKHttpCallback;
import com.melrifen.http.okhttp.callback.OKHttpResultBuilder;
import com.melrifen.http.okhttp.request.OKHttpTask;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

public class AdApi extends BaseApi {

    public AdApi(Context context, String cancelTag) {
        super(context, cancelTag);
    }

    public void requestAdImage(OKHttpCallback callback) {
        OKHttpTask httpTask = createHttpTask(1, "?s=common/diagram",
                "1.1", null, callback);
        // Parses the raw body with the repairing Gson helper, so the callback receives an
        // AdImageDataResult instead of a string.
        OKHttpResultBuilder<AdImageDataResult> resultBuilder = new OKHttpResultBuilder<AdImageDataResult>() {
            @Override
            public AdImageDataResult createResultObject(String response) {
                return GsonUtil2.parseJsonWithRepair(response, AdImageDataResult.class);
            }
        };
        // Sent as a POST through the shared OkHttpUtils instance for this context.
        OkHttpUtils.getInstance(context).post(httpTask, resultBuilder);
    }

    /**
     * Every time the returned Observable is run, a new request is sent and its result is reported to e
     * through NetResultHelper.toCallback.
     */
    public Observable<NetResult<AdImageDataResult>> createAdObservable() {
        return Observable.<NetResult<AdImageDataResult>>create((ObservableOnSubscribe<NetResult<AdImageDataResult>>)  e ->
                AdApi.this.requestAdImage(NetResultHelper.toCallback(AdImageDataResult.class, e)));
    }
}
