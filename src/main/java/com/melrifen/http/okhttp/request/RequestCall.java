/*
 * Lazily turns an OkHttpRequest into an OkHttp Request and then a Call, caching each, so repeated
 * getters return the same objects.
 */
package com.melrifen.http.okhttp.request;

import com.melrifen.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 对 OkHttpRequest 的封装，持有生成的 Request 和 Call。
 * Call 由 OkHttpUtils 当前的 OkHttpClient 生成，所以任务设置的超时在生成之前已经生效。
 */
public class RequestCall {
    private final OkHttpRequest okHttpRequest;
    private Request request;
    private Call call;

    public RequestCall(OkHttpRequest request) {
        this.okHttpRequest = request;
    }

    public Request getRequest() {
        if (request == null) {
            // Generated only once; later changes to the OkHttpRequest do not affect a request
            // already made.
            request = okHttpRequest.generateRequest();
        }
        return request;
    }

    public Call getCall() {
        if (call == null) {
            // The client is fetched when getCall is first called, so the client settings in place
            // at that moment apply, not those in place at construction.
            call = OkHttpUtils.getInstance().getOkHttpClient().newCall(getRequest());
        }
        return call;
    }

    public OkHttpRequest getOkHttpRequest() {
        return okHttpRequest;
    }
}
