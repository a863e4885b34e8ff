/*
 * Builds GET requests. Chained setters collect the url, tag, headers and query params, then build
 * encodes the params onto the url and wraps everything in a GetRequest bound to the given task.
 * The add methods create insertion-ordered maps on first use, so params appear in the order they
 * were added.
 */
package com.melrifen.http.okhttp.builder;

import android.net.Uri;
import android.text.TextUtils;

import com.melrifen.http.okhttp.request.GetRequest;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.http.okhttp.request.OkHttpRequest;
import com.melrifen.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class GetBuilder extends OkHttpRequestBuilder {

    private String appendParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // A "?" is added only to a non-empty url that has none.
        if (!TextUtils.isEmpty(url) && !url.contains("?")) {
            sb.append("?");
        }

        // When the url already carries a query, an "&" separates the new params; an empty builder
        // has last "?" index -1, equal to length - 1, so nothing is added. Example: "/a?x=1" with
        // {k: "v w"} becomes "/a?x=1&k=v%20w", while "/a" becomes "/a?k=v%20w".
        if (sb.lastIndexOf("?") != sb.length() - 1) {
            sb.append("&");
        }

        Set<String> keys = params.keySet();
        for (String key : keys) {
            sb.append(Uri.encode(key)).append("=").append(Uri.encode(params.get(key))).append("&");
        }
        //delete last symbol "&"
        if (sb.lastIndexOf("&") == sb.length() - 1) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    @Override
    public RequestCall build(OKHttpTask task) {
        if (params != null) {
            url = appendParams(url, params);
        }
        OkHttpRequest getOkHttpRequest = new GetRequest(url, tag, params, headers);
        getOkHttpRequest.setTask(task);
        return getOkHttpRequest.build();
    }

    @Override
    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public GetBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public GetBuilder params(Map<String, String> params) {
        // The map is kept by reference, so a later addParams writes into the caller's map.
        this.params = params;
        return this;
    }

    @Override
    public GetBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public GetBuilder addParams(String key, String val) {
        // A LinkedHashMap keeps the params in insertion order for appendParams.
        if (this.params == null) {
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public GetBuilder addHeader(String key, String val) {
        if (this.headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put(key, val);
        return this;
    }
}
