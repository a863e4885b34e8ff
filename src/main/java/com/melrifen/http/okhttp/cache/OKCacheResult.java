/*
 * Holds one cached response with its request and response timestamps and its cache lifetime,
 * backed by a DiskLruCache snapshot. Subclasses decide how the entry is removed or has its
 * lifetime updated, while freshness is computed here from the stored times.
 */
package com.melrifen.http.okhttp.cache;

import com.melrifen.http.okhttp.callback.OKResponseResult;

import java.io.IOException;

import okhttp3.internal.cache.DiskLruCache;

public abstract class OKCacheResult {
    /**
     * Package-private, so only code in this package can reach the disk entry.
     */
    final DiskLruCache.Snapshot snapshot;
    // 请求发送时间与响应接收时间
    public long sentRequestMillis;
    public  long receivedResponseMillis;
    // 缓存时间，单位：秒
    public  long cacheAgeSeconds;
    public long cacheLoadTimeMillis;
    // response
    public OKResponseResult responseResult;

    OKCacheResult(DiskLruCache.Snapshot snapshot) {
        this.snapshot = snapshot;
    }

    /**
     * 删除这个缓存结果
     *
     * @throws IOException 删除失败抛出异常
     */
    public abstract void remove() throws IOException;

    /**
     * 更新最新的缓存时间
     * @param cacheAgeSeconds 缓存时间，单位：秒
     */
    public abstract void updateCacheAgeSeconds (long cacheAgeSeconds);

    /**
     * 判断缓存是否新鲜
     */
    public boolean isCacheFresh() {
        // Measures age against the time the cache was loaded, not the current clock.
        return isCacheFresh(cacheLoadTimeMillis);
    }

    /**
     * 判断缓存是否新鲜
     */
    public boolean isCacheFresh(long nowMillis) {
        // Example: received at 1,000 ms with a 60 s age. At 50,000 ms the age is 49,000, below
        // 60,000, so the entry is fresh; at 61,000 ms it is exactly 60,000, so it is stale. A
        // non-positive cacheAgeSeconds always means stale.
        long freshMillis = nowMillis - receivedResponseMillis;
        if (cacheAgeSeconds <= 0) {
            return false;
        }
        return freshMillis < (cacheAgeSeconds * 1000);
    }

}
