/*
 * Collects what a request produced: status, headers, body text, parsed object, downloaded file or
 * error, plus timing marks recorded by the track methods. When cacheResult points back to this
 * same object, the result counts as served from cache. The sent and received times then fall back
 * to the cache entry's stored values instead of the clock.
 */
package com.melrifen.http.okhttp.callback;

import com.melrifen.http.okhttp.cache.OKCacheResult;

import java.io.File;
import java.util.Date;

import okhttp3.Headers;
import okhttp3.Response;

/**
 * 用来储存从Response中获取的可用信息。
 */
public class OKResponseResult {
    // 状态码
    public int statusCode;
    // 响应头
    public Headers headers;
    // 请求异常
    public Throwable error;
    // 请求结果返回对象
    public Object resultObj;
    // 请求返回结果
    public String result;
    // 表示文件的回调结果
    public File downloadFile;
    // 缓存结果
    public OKCacheResult cacheResult;
    /**
     * For the timing fields, zero or null means not recorded yet, and the lazy getters below rely
     * on that.
     */
    private long executeAt;
    private Date receivedAt;
    private long requestSentAt;
    private long resultCallbackTime;
    private long resultCheckStartAt;
    private long resultCheckEndAt;
    private long resultParseEndAt;
    private long resultParseStartAt;

    public long getExecuteAt() {
        return executeAt;
    }

    /**
     * 请求发送时间
     * @return
     */
    public long getRequestSentAt() {
        // Memoized, so the first call fixes the value for all later calls. Outside the cache path
        // with nothing tracked, the time of that first call is used.
        if (requestSentAt > 0) {
            return requestSentAt;
        }

        if (isFromCache()) {
            requestSentAt = cacheResult.sentRequestMillis;
            return requestSentAt;
        } else {
            requestSentAt = System.currentTimeMillis();
            return requestSentAt;
        }
    }

    /**
     * 获取请求返回时间
     * @return
     */
    public Date getResponseReceivedAt() {
        if (receivedAt != null) {
            return receivedAt;
        }

        if (isFromCache()) {
            // A cached result reports when the network response originally arrived, not when it
            // was read from disk.
            receivedAt = new Date(cacheResult.receivedResponseMillis);
            return receivedAt;
        } else {
            receivedAt = new Date();
            return receivedAt;
        }
    }

    public long getResultCallbackTime() {
        return resultCallbackTime;
    }

    public long getResultCheckEndAt() {
        return resultCheckEndAt;
    }

    public long getResultCheckStartAt() {
        return resultCheckStartAt;
    }

    public long getResultParseEndAt() {
        return resultParseEndAt;
    }

    public long getResultParseStartAt() {
        return resultParseStartAt;
    }

    public boolean isFromCache() {
        // Identity check rather than a null check: an attached cacheResult whose responseResult is
        // another object does not make this result cached.
        return cacheResult != null && cacheResult.responseResult == this;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Timing fields and cacheResult are left out of the text.
        builder.append("ResponseResult [statusCode=").append(statusCode)
                .append(", headers=").append(headers != null ? headers.toString() : "")
                .append(", error=").append(error)
                .append(", resultObj=").append(resultObj)
                .append(", result=").append(result)
                .append(", downloadFile=").append(downloadFile)
                .append("]");
        return builder.toString();
    }

    public void trackCallbackTime() {
        resultCallbackTime = System.currentTimeMillis();
    }

    public void trackCheckResultTime(long startAt, long endAt) {
        resultCheckStartAt = startAt;
        resultCheckEndAt = endAt;
    }

    public void trackParseResultTime(long startAt, long endAt) {
        resultParseStartAt = startAt;
        resultParseEndAt = endAt;
    }

    /**
     * Without a response, both times fall back to now. Once set, these values stop the getters
     * from using their lazy fallback.
     */
    public void trackRequestTime(Response response, long executeAt) {
        this.executeAt = executeAt;
        if (response != null) {
            requestSentAt = response.sentRequestAtMillis();
            receivedAt = new Date(response.receivedResponseAtMillis());
        } else {
            requestSentAt = System.currentTimeMillis();
            receivedAt = new Date();
        }
    }

}
