/*
 * Turns params and optional file inputs into a POST body. When the file list is null or empty it
 * builds a url-encoded form. Otherwise it builds a multipart/form-data body with every param as a
 * text part, followed by one part per file. File parts get a MIME type guessed from their file
 * name through the platform's file name map, falling back to application/octet-stream.
 */
package com.melrifen.http.okhttp.request;

import com.melrifen.http.okhttp.builder.PostFormBuilder;

import java.io.UnsupportedEncodingException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST 表单：没有文件时是普通表单，有文件时是 multipart 表单
 */
public class PostFormRequest extends OkHttpRequest {
    /**
     * The list handed over by the builder, not a copy, so entries added to it before the body is
     * built are included.
     */
    private final List<PostFormBuilder.FileInput> files;

    public PostFormRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, List<PostFormBuilder.FileInput> files) {
        super(url, tag, params, headers);
        this.files = files;
    }

    @Override
    protected RequestBody buildRequestBody() {
        if (files == null || files.isEmpty()) {
            FormBody.Builder builder = new FormBody.Builder();
            addParams(builder);
            return builder.build();
        } else {
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            // Params are added first, so they come before the file parts in the body.
            addParams(builder);

            for (int i = 0; i < files.size(); i++) {
                PostFormBuilder.FileInput fileInput = files.get(i);
                // Null entries and entries without a file are skipped without error.
                if (fileInput == null || fileInput.file == null) {
                    continue;
                }
                // A filename the map does not know, or a null one, gives application/octet-stream
                // for that part.
                RequestBody fileBody = RequestBody.create(MediaType.parse(guessMimeType(fileInput.filename)), fileInput.file);
                builder.addFormDataPart(fileInput.key, fileInput.filename, fileBody);
            }
            return builder.build();
        }
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return builder.post(requestBody).build();
    }

    private String guessMimeType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = null;
        try {
            // The lookup uses the URL-encoded name, so characters such as spaces become + before
            // the extension is read.
            contentTypeFor = fileNameMap.getContentTypeFor(URLEncoder.encode(path, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // path 为空
        }
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

    private void addParams(MultipartBody.Builder builder) {
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                // Each param becomes a part with only a Content-Disposition header and no content
                // type; a null value is sent as an empty string.
                builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + key + "\""),
                        RequestBody.create(null, params.get(key) != null ? params.get(key) : ""));
            }
        }
    }

    private void addParams(FormBody.Builder builder) {
        // Unlike the multipart path, an empty map simply adds nothing; null values become "".
        if (params != null) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                builder.add(key, value != null ? value : "");
            }
        }
    }
}
