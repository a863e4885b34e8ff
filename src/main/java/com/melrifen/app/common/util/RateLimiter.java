/*
 * A per-key throttle. tryAcquire lets a key through the first time, and after that only once more
 * than the timeout has passed since the key was last let through. reset forgets a key, so its next
 * call passes. Both methods are synchronized on the limiter, so one instance can be shared between
 * threads.
 */
package com.melrifen.app.common.util;

import android.os.SystemClock;

import androidx.collection.ArrayMap;

import java.util.concurrent.TimeUnit;

public class RateLimiter<KEY> {
    private final ArrayMap<KEY, Long> cache;
    private final long timeoutInMs;

    public RateLimiter(int timeout, TimeUnit timeUnit) {
        cache = new ArrayMap<>();
        // Converted once at construction; for example, 2 seconds becomes 2000 ms.
        timeoutInMs = timeUnit.toMillis(timeout);
    }

    private long currentTime() {
        // The uptime clock does not jump with wall-clock changes and does not advance during deep
        // sleep.
        return SystemClock.uptimeMillis();
    }

    /**
     * 返回true 表示允许继续执行。
     * @param key key
     * @return TF
     */
    public synchronized boolean tryAcquire(KEY key) {
        Long lastTime = cache.get(key);
        long currentTime = currentTime();
        if(lastTime == null) {
            cache.put(key, currentTime);
            return true;
        } else {
            // The comparison is strictly greater: with a 1000 ms timeout and a last pass at 5000,
            // a call at 6000 is refused and one at 6001 passes. Refused calls leave the timestamp
            // unchanged, so repeated tries do not extend the wait.
            boolean acquire = currentTime - lastTime > timeoutInMs;
            if (acquire) {
                cache.put(key, currentTime);
            }
            return acquire;
        }
    }

    public synchronized void reset(KEY key) {
        cache.remove(key);
    }
}
