/*
 * Defines the fluent contract for request builders. Subclasses keep the url, tag, headers and
 * params in the shared protected fields and return themselves from each setter, so calls can be
 * chained before build.
 */
package com.melrifen.http.okhttp.builder;

import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.http.okhttp.request.RequestCall;

import java.util.Map;

public abstract class OkHttpRequestBuilder
{
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;

    public abstract OkHttpRequestBuilder url(String url);
    public abstract OkHttpRequestBuilder tag(Object tag);
    public abstract OkHttpRequestBuilder params(Map<String, String> params);
    public abstract OkHttpRequestBuilder addParams(String key, String val);
    public abstract OkHttpRequestBuilder headers(Map<String, String> headers);
    public abstract OkHttpRequestBuilder addHeader(String key, String val);
    /**
     * Called last; it turns the collected fields into a RequestCall bound to the given task.
     */
    public abstract RequestCall build(OKHttpTask task);
}
