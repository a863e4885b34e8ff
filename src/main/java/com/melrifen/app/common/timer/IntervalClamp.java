/*
 * Raises positive tick intervals to a shared floor; zero or negative intervals pass through
 * untouched.
 */
package com.melrifen.app.common.timer;

public class IntervalClamp {

    private static long minIntervalMs;

    public static long clampInterval(long interval) {
        if (interval <= 0) {
            return interval;
        }
        return Math.max(minIntervalMs, interval);
    }
}
