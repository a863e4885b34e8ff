/*
 * A fluent builder for a POST request whose body is a single file with a given MediaType. Each
 * setter stores its value and returns this so calls can be chained. build passes url, tag, params,
 * headers, file and media type to PostFileRequest, attaches the task, and returns the RequestCall
 * produced by the request's build.
 */
package com.melrifen.http.okhttp.builder;

import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.http.okhttp.request.OkHttpRequest;
import com.melrifen.http.okhttp.request.PostFileRequest;
import com.melrifen.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;

/**
 * POST 单个文件
 */
public class PostFileBuilder extends OkHttpRequestBuilder {
    private File file;
    private MediaType mediaType;

    public PostFileBuilder file(File file) {
        this.file = file;
        return this;
    }

    public PostFileBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build(OKHttpTask task) {
        OkHttpRequest request = new PostFileRequest(url, tag, params, headers, file, mediaType);
        request.setTask(task);
        return request.build();
    }

    @Override
    public PostFileBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public PostFileBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public PostFileBuilder params(Map<String, String> params) {
        // Replaces the whole map, including entries added earlier with addParams; the map is
        // stored as given.
        this.params = params;
        return this;
    }

    @Override
    public PostFileBuilder addParams(String key, String val) {
        if (this.params == null) {
            // Created lazily on the first add; LinkedHashMap keeps parameters in insertion order,
            // and a repeated key overwrites the earlier value.
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public PostFileBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public PostFileBuilder addHeader(String key, String val) {
        if (this.headers == null) {
            // Headers follow the same rule: a lazy, insertion-ordered map in which a repeated key
            // keeps only the last value.
            headers = new LinkedHashMap<>();
        }
        headers.put(key, val);
        return this;
    }
}
