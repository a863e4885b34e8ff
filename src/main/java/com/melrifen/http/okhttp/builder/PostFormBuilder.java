/*
 * Collects the URL, tag, form parameters, headers and an optional list of file parts through
 * chained setters, then turns them into a form POST in build. Each setter returns this so calls
 * can be chained. build hands the gathered values to a PostFormRequest, attaches the task and
 * wraps the result in a RequestCall. The file list is passed by reference, so the builder and the
 * request share one list.
 */
package com.melrifen.http.okhttp.builder;

import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.http.okhttp.request.OkHttpRequest;
import com.melrifen.http.okhttp.request.PostFormRequest;
import com.melrifen.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * POST 表单，可附带文件
 */
public class PostFormBuilder extends OkHttpRequestBuilder {
    /**
     * Starts empty rather than null, so the request always receives a list; an empty list makes it
     * send a plain url-encoded form instead of multipart.
     */
    private List<FileInput> files = new ArrayList<>();

    @Override
    public RequestCall build(OKHttpTask task) {
        OkHttpRequest request = new PostFormRequest(url, tag, params, headers, files);
        // The task is attached before wrapping, so code holding the RequestCall can reach it
        // through getOkHttpRequest().getTask().
        request.setTask(task);
        return request.build();
    }

    /**
     * 添加文件列表，null 时不添加
     */
    public PostFormBuilder addFiles(List<FileInput> fileInputs) {
        if (fileInputs != null) {
            // Appends, so repeated calls accumulate; entries are not deduplicated, and null items
            // inside the list are kept here and skipped only when the body is built.
            files.addAll(fileInputs);
        }
        return this;
    }

    public static class FileInput {
        public String key;
        public String filename;
        public File file;

        /**
         * The first argument is stored as key, which becomes the multipart field name; filename
         * names the part's file and is also used to guess its MIME type.
         */
        public FileInput(String name, String filename, File file) {
            this.key = name;
            this.filename = filename;
            this.file = file;
        }

        @Override
        public String toString() {
            return "FileInput{" +
                    "key='" + key + '\'' +
                    ", filename='" + filename + '\'' +
                    ", file=" + file +
                    '}';
        }
    }

    @Override
    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public PostFormBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public PostFormBuilder params(Map<String, String> params) {
        // Replaces the map reference itself, so a later addParams writes into the caller's map.
        this.params = params;
        return this;
    }

    @Override
    public PostFormBuilder addParams(String key, String val) {
        if (this.params == null) {
            // LinkedHashMap keeps insertion order, so form fields are sent in the order they were
            // added; a repeated key overwrites the earlier value.
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public PostFormBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public PostFormBuilder addHeader(String key, String val) {
        if (this.headers == null) {
            // Created lazily like params; a repeated header name replaces the earlier value
            // instead of adding a second header.
            headers = new LinkedHashMap<>();
        }
        headers.put(key, val);
        return this;
    }
}
