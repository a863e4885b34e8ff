/*
 * Sends one file as the entire POST body, with the given media type or application/octet-stream
 * when none is given. The base constructor has already set up URL and headers before the file is
 * checked. Params are kept only by the base class and never go into the body.
 */
package com.melrifen.http.okhttp.request;

import com.melrifen.http.okhttp.utils.Exceptions;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST 一个文件作为请求体
 */
public class PostFileRequest extends OkHttpRequest {
    private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    private final File file;
    private MediaType mediaType;

    public PostFileRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, File file, MediaType mediaType) {
        super(url, tag, params, headers);
        this.file = file;
        this.mediaType = mediaType;

        if (this.file == null) {
            // Throws from the constructor, so no request object is produced for a null file.
            Exceptions.illegalArgument("the file can not be null !");
        }
        if (this.mediaType == null) {
            // The default is chosen once here, so buildRequestBody never sees a null media type.
            this.mediaType = MEDIA_TYPE_STREAM;
        }
    }

    @Override
    protected RequestBody buildRequestBody() {
        // The file's bytes are read when the body is written out, not when this body object is
        // created.
        return RequestBody.create(mediaType, file);
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return builder.post(requestBody).build();
    }

    @Override
    public String toString() {
        return super.toString() + ", requestBody{file=" + file + "} ";
    }
}
