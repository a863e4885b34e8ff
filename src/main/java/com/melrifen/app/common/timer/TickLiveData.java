/*
 * LiveData that re-emits its value on a fixed cadence on the main thread while it has active
 * observers. Becoming active posts one self-rescheduling Runnable after an initial delay, and each
 * run sets the value, optionally passed through a transform. The loop stops when observers go
 * inactive or the interval is zero or below.
 */
package com.melrifen.app.common.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.MainThread;
import androidx.arch.core.util.Function;
import androidx.lifecycle.MediatorLiveData;

import com.melrifen.base.util.LogUtil;

public class TickLiveData<T> extends MediatorLiveData<T> {

    private static boolean logEnabled;

    private final Handler handler;
    private final long delayMs;
    private long tickIntervalMs;
    private Runnable workTask;
    private Function<T, T> transform;

    public TickLiveData(long tickInterval) {
        // Default initial delay of 50 ms before the first tick.
        this(tickInterval, 50);
    }

    public TickLiveData(long tickInterval, long delay) {
        tickIntervalMs = IntervalClamp.clampInterval(tickInterval);
        delayMs = delay;
        handler = new Handler(Looper.getMainLooper());
    }

    @MainThread
    private void activeWorkTask() {
        if (logEnabled) {
            LogUtil.error("TickLiveData", "activeWorkTask, workTask: ", workTask, ", tickIntervalMs: ", tickIntervalMs);
        }
        // Unlike the task timer, an interval of zero or below never starts the loop, not even for
        // a single tick.
        if (workTask == null && tickIntervalMs > 0) {
            workTask = new Runnable() {
                @Override
                public void run() {
                    long lastDeliverTs = SystemClock.elapsedRealtime();
                    emitValue();
                    scheduleNextTick(lastDeliverTs);
                }
            };
            handler.postDelayed(workTask, delayMs);
        }
    }

    @MainThread
    private void scheduleNextTick(long lastDeliverTs) {
        if (!hasActiveObservers() && workTask != null) {
            handler.removeCallbacks(workTask);
            workTask = null;
        }

        if (workTask != null && tickIntervalMs > 0) {
            long nextDeliverTs = lastDeliverTs + tickIntervalMs;
            long delay = nextDeliverTs - SystemClock.elapsedRealtime();
            while (delay < 0)
                delay += tickIntervalMs;
            handler.postDelayed(workTask, delay);
        }
    }

    @MainThread
    public void startTicking() {
        if (!hasActiveObservers()) {
            return;
        }
        activeWorkTask();
    }

    @MainThread
    public void setTickIntervalMs(long tickIntervalMs) {
        final long interval = IntervalClamp.clampInterval(tickIntervalMs);
        if (interval == this.tickIntervalMs) {
            return;
        }
        this.tickIntervalMs = interval;
        cancelWorkTask();

        if (tickIntervalMs > 0) {
            startTicking();
        }
    }

    @MainThread
    protected T transformValue() {
        if (transform != null) {
            return transform.apply(getValue());
        } else {
            return getValue();
        }
    }

    @MainThread
    public void emitValue() {
        if (logEnabled) {
            LogUtil.error("TickLiveData", "fireAllTasks, has active tasks: ", hasActiveObservers());
        }
        setValue(transformValue());
    }

    @Override
    protected void onActive() {
        super.onActive();
        activeWorkTask();
    }

    @Override
    protected void onInactive() {
        cancelWorkTask();
        super.onInactive();
    }

    @MainThread
    public void cancelWorkTask() {
        if (workTask != null) {
            handler.removeCallbacks(workTask);
            workTask = null;
        }
    }
}
