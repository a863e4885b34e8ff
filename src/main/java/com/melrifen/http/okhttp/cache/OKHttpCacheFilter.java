/*
 * Lets callers decide, per response, how long to cache it, whether it counts as successful, and
 * whether a stored entry is still usable.
 */
package com.melrifen.http.okhttp.cache;

import com.melrifen.http.okhttp.callback.OKResponseResult;

/**
 * 响应缓存的过滤器，用于控制响应是否缓存、缓存多久以及缓存是否有效
 */
public interface OKHttpCacheFilter {

    long getCacheAgeSeconds(OKResponseResult result);

    boolean isSuccessful(OKResponseResult result);

    boolean isCacheValid(OKCacheResult cacheResult);

}
