/*
 * Tells the OKHttp cache layer which responses to store, for how long, and when a stored one may
 * be reused. Only a parsed BaseResult body marked success counts. Every stored response gets the
 * same fixed age, and an entry is valid only while it is fresh.
 */
package com.melrifen.app.common.net;

import com.melrifen.app.model.BaseResult;
import com.melrifen.http.okhttp.cache.OKCacheResult;
import com.melrifen.http.okhttp.cache.OKHttpCacheFilter;
import com.melrifen.http.okhttp.callback.OKResponseResult;

public class CacheFilter implements OKHttpCacheFilter {
    private final int cacheAgeSeconds;

    public CacheFilter(int cacheAgeSeconds) {
        this.cacheAgeSeconds = cacheAgeSeconds;
    }

    @Override
    public boolean isSuccessful(OKResponseResult result) {
        return result.resultObj != null && (result.resultObj instanceof BaseResult) && ((BaseResult) result.resultObj).isSuccess();
    }

    @Override
    public long getCacheAgeSeconds(OKResponseResult result) {
        return cacheAgeSeconds;
    }

    @Override
    public boolean isCacheValid(OKCacheResult point) {
        return point.isCacheFresh();
    }
}
