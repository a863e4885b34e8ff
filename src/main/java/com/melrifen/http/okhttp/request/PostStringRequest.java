/*
 * Sends a fixed string as the whole POST body, using the given media type or text/plain with UTF-8
 * when none is given. The content is checked in the constructor, after the base class has set up
 * URL and headers. Params are not written into the body.
 */
package com.melrifen.http.okhttp.request;

import com.melrifen.http.okhttp.utils.Exceptions;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST 一段字符串作为请求体
 */
public class PostStringRequest extends OkHttpRequest {
    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private final String content;
    private MediaType mediaType;

    public PostStringRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, String content, MediaType mediaType) {
        super(url, tag, params, headers);
        this.content = content;
        this.mediaType = mediaType;

        if (this.content == null) {
            // Throws, so no request can hold null content; an empty string is allowed and sends an
            // empty body.
            Exceptions.illegalArgument("the content can not be null !");
        }
        if (this.mediaType == null) {
            this.mediaType = MEDIA_TYPE_PLAIN;
        }
    }

    @Override
    protected RequestBody buildRequestBody() {
        // The string is encoded with the charset its media type names, or UTF-8 when it names
        // none.
        return RequestBody.create(mediaType, content);
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return builder.post(requestBody).build();
    }

    @Override
    public String toString() {
        // The full content is included, so long bodies make long strings.
        return super.toString() + ", requestBody{content=" + content + "} ";
    }
}
