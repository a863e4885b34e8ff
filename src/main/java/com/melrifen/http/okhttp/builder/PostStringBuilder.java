/*
 * Gathers a raw string body and its media type, plus URL, tag, parameters and headers, then builds
 * a PostStringRequest wrapped in a RequestCall. Setters return this for chaining. Nothing is
 * checked until build, where a null content makes the request constructor throw and a null media
 * type falls back to plain UTF-8 text.
 */
package com.melrifen.http.okhttp.builder;

import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.http.okhttp.request.OkHttpRequest;
import com.melrifen.http.okhttp.request.PostStringRequest;
import com.melrifen.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;

/**
 * POST 字符串
 */
public class PostStringBuilder extends OkHttpRequestBuilder {
    private String content;
    /**
     * May stay null; the request then uses text/plain with UTF-8.
     */
    private MediaType mediaType;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build(OKHttpTask task) {
        // Parameters are forwarded, but only the content string becomes the body.
        OkHttpRequest request = new PostStringRequest(url, tag, params, headers, content, mediaType);
        request.setTask(task);
        return request.build();
    }

    @Override
    public PostStringBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public PostStringBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public PostStringBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public PostStringBuilder addParams(String key, String val) {
        if (this.params == null) {
            // Created on first use with insertion order kept; a repeated key overwrites the
            // earlier value.
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public PostStringBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public PostStringBuilder addHeader(String key, String val) {
        if (this.headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put(key, val);
        return this;
    }
}
