/*
 * tryPass is synchronized and records the value and elapsed-realtime of the last pass. A blocked
 * call changes neither, so the interval is measured from the last pass.
 */
package com.melrifen.app.common.util;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import java.util.concurrent.TimeUnit;

/**
 * Lets a value pass at most once per interval; a value different from the last one that passed
 * always passes.
 */
public class Throttler<T> {
    private final long intervalMs;
    private long lastPassTime;
    private boolean passed;
    @Nullable
    private T lastValue;

    public Throttler(long interval, TimeUnit unit) {
        this.intervalMs = unit.toMillis(interval);
    }

    public synchronized boolean tryPass(@Nullable T value) {
        long now = SystemClock.elapsedRealtime();
        // passed is false until the first pass, so the first value always passes, null included.
        // With a 500 ms interval: "a" at 0 passes, "a" at 300 fails, "b" at 400 passes, "a" at 600
        // passes because it differs from "b".
        boolean sameValue = passed && (lastValue == null ? value == null : lastValue.equals(value));
        if (sameValue && now - lastPassTime < intervalMs) {
            return false;
        }
        passed = true;
        lastValue = value;
        lastPassTime = now;
        return true;
    }
}
