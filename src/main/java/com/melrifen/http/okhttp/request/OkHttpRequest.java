/*
 * Base for all request kinds. The constructor checks the URL and fills a Request.Builder with URL,
 * tag and headers, while subclasses supply the body and method later through generateRequest.
 * build wraps the instance in a RequestCall, which calls generateRequest lazily. The body is built
 * outside the constructor because subclass fields such as file or content are assigned only after
 * the super constructor returns.
 */
package com.melrifen.http.okhttp.request;

import com.melrifen.http.okhttp.utils.Exceptions;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 请求的基类：保存 url、tag、参数与请求头，子类给出请求体和请求方法。
 */
public abstract class OkHttpRequest {
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected OKHttpTask task;

    /**
     * Shared by the constructor and buildRequest; each subclass finishes it by setting its method.
     */
    protected Request.Builder builder = new Request.Builder();

    protected OkHttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;

        if (url == null) {
            // Always throws, so a null URL never reaches initBuilder; params and headers are
            // already stored at that point.
            Exceptions.illegalArgument("url can not be null.");
        }

        initBuilder();
    }

    private void initBuilder() {
        builder.url(url).tag(tag);
        appendHeaders();
    }

    protected abstract RequestBody buildRequestBody();

    protected abstract Request buildRequest(RequestBody requestBody);

    public RequestCall build() {
        return new RequestCall(this);
    }

    public Request generateRequest() {
        // The body comes first because POST subclasses pass it to their method; GET ignores the
        // null it receives.
        RequestBody requestBody = buildRequestBody();
        return buildRequest(requestBody);
    }

    protected void appendHeaders() {
        Headers.Builder headerBuilder = new Headers.Builder();
        // The early return leaves the builder with no explicit headers.
        if (headers == null || headers.isEmpty()) {
            return;
        }

        for (String key : headers.keySet()) {
            // Names come from map keys, so each name is added once; the built Headers replace
            // anything already on the builder.
            headerBuilder.add(key, headers.get(key));
        }
        builder.headers(headerBuilder.build());
    }

    public OKHttpTask getTask() {
        return task;
    }

    public void setTask(OKHttpTask task) {
        this.task = task;
    }

    @Override
    public String toString() {
        return "OkHttpRequest{" +
                "url='" + url + '\'' +
                ", tag=" + tag +
                ", params=" + params +
                ", headers=" + headers +
                '}';
    }
}
