/*
 * Interceptor that writes each request and its response to the Android log at error level under a
 * configurable tag. intercept logs the request, lets the chain proceed, then logs the response.
 * When showResponse is set and the response body is text, the body is read into a string and the
 * returned response carries a new body built from that string. Exceptions raised while logging are
 * caught and printed, so logging does not abort the call.
 */
package com.melrifen.http.okhttp.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * 打印请求（和响应）日志的拦截器
 */
public class LoggerInterceptor implements Interceptor {
    /**
     * Used when the constructor receives a null or empty tag.
     */
    public static final String TAG = "OkHttpUtils";
    private final String tag;
    private final boolean showResponse;

    /**
     * showResponse only controls whether response bodies are examined; request bodies are always
     * considered.
     */
    public LoggerInterceptor(String tag, boolean showResponse) {
        if (TextUtils.isEmpty(tag)) {
            tag = TAG;
        }
        this.showResponse = showResponse;
        this.tag = tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logForRequest(request);
        Response response = chain.proceed(request);
        // The returned response must be passed on instead of the original, because on the text
        // path the original body has already been read.
        return logForResponse(response);
    }

    private Response logForResponse(Response response) {
        try {
            Log.e(tag, "========response'log=======");
            // newBuilder().build() gives a new Response object but the same body instance, so
            // reading the clone's body still consumes the original's.
            Response clone = response.newBuilder().build();
            Log.e(tag, "url : " + clone.request().url());
            Log.e(tag, "code : " + clone.code());
            Log.e(tag, "protocol : " + clone.protocol());
            if (!TextUtils.isEmpty(clone.message())) {
                Log.e(tag, "message : " + clone.message());
            }

            if (showResponse) {
                ResponseBody body = clone.body();
                if (body != null) {
                    MediaType mediaType = body.contentType();
                    if (mediaType != null) {
                        Log.e(tag, "responseBody's contentType : " + mediaType.toString());
                        // Non-text bodies are not read, so binary or large downloads are left
                        // unread for the caller.
                        if (isText(mediaType)) {
                            // 读出内容后需要重新包装成新的 body，原 body 只能读一次
                            String resp = body.string();
                            Log.e(tag, "responseBody's content : " + resp);
                            body = ResponseBody.create(mediaType, resp);
                            // Returns early, so the end marker is not logged for text responses.
                            return response.newBuilder().body(body).build();
                        } else {
                            Log.e(tag, "responseBody's content : " + " maybe [file part] , too large too print , ignored!");
                        }
                    }
                }
            }
            Log.e(tag, "========response'log=======end");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the body was not read, including after an exception, so the original
        // response goes on unchanged.
        return response;
    }

    private void logForRequest(Request request) {
        try {
            String url = request.url().toString();
            Headers headers = request.headers();

            Log.e(tag, "========request'log=======");
            Log.e(tag, "method : " + request.method());
            Log.e(tag, "url : " + url);
            // Headers are printed only when there is at least one.
            if (headers != null && headers.size() > 0) {
                Log.e(tag, "headers : " + headers.toString());
            }
            RequestBody requestBody = request.body();
            if (requestBody != null) {
                MediaType mediaType = requestBody.contentType();
                if (mediaType != null) {
                    Log.e(tag, "requestBody's contentType : " + mediaType.toString());
                    if (isText(mediaType)) {
                        // A url-encoded form body prints as its encoded key=value text; a
                        // multipart body has type multipart and falls to the else branch.
                        Log.e(tag, "requestBody's content : " + bodyToString(request));
                    } else {
                        Log.e(tag, "requestBody's content : " + " maybe [file part] , too large too print , ignored!");
                    }
                }
            }
            Log.e(tag, "========request'log=======end");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isText(MediaType mediaType) {
        if (mediaType.type() != null && mediaType.type().equals("text")) {
            return true;
        }
        String subtype = mediaType.subtype();
        if (subtype != null) {
            return subtype.equals("json")
                    || subtype.equals("xml")
                    || subtype.equals("html")
                    || subtype.equals("webviewhtml")
                    || subtype.equals("x-www-form-urlencoded");
        }
        return false;
    }

    private String bodyToString(final Request request) {
        try {
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            // The body is written into an in-memory buffer and decoded as UTF-8, whatever charset
            // its media type names.
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            // A fixed message is returned so a write failure only affects the log line.
            return "something error when show requestBody.";
        }
    }
}
