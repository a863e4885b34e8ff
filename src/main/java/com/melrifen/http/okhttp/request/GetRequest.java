/*
 * Builds a bodiless GET from the URL, tag and headers the base class has already put on the
 * builder; params are not used here.
 */
package com.melrifen.http.okhttp.request;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * GET 请求，参数已由 GetBuilder 拼进 url
 */
public class GetRequest extends OkHttpRequest {

    public GetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        super(url, tag, params, headers);
    }

    @Override
    protected RequestBody buildRequestBody() {
        // No body, so buildRequest receives null and ignores it.
        return null;
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return builder.get().build();
    }
}
