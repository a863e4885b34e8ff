/*
 * Caches every response for a fixed number of seconds, accepts a cached entry only while it is
 * fresh, and reports a response as successful only when its parsed object is a BaseResult that
 * reports success.
 */
package com.melrifen.app.common.net;

import com.melrifen.app.model.BaseResult;
import com.melrifen.http.okhttp.cache.OKCacheResult;
import com.melrifen.http.okhttp.cache.OKHttpCacheFilter;
import com.melrifen.http.okhttp.callback.OKResponseResult;

/**
 * 请求结果的缓存判断器
 *
 */
public class ResultCacheFilter implements OKHttpCacheFilter {
    // 缓存的有效时长，单位：秒
    private final int maxAgeSeconds;

    public ResultCacheFilter(int maxAgeSeconds) {
        this.maxAgeSeconds = maxAgeSeconds;
    }

    @Override
    public long getCacheAgeSeconds(OKResponseResult okResponseResult) {
        return maxAgeSeconds;
    }

    @Override
    public boolean isCacheValid(OKCacheResult cacheResult) {
        return cacheResult.isCacheFresh();
    }

    @Override
    public boolean isSuccessful(OKResponseResult okResponseResult) {
        final Object obj;
        // A null parsed object, or one that is not a BaseResult, counts as unsuccessful.
        return okResponseResult.resultObj != null && (obj = okResponseResult.resultObj) instanceof BaseResult && ((BaseResult) obj).isSuccess();
    }
}
