/*
 * Runs one callback on every registered task at a fixed cadence on the main thread, starting after
 * an initial delay once the first task is added. A single posted Runnable drives each round. Its
 * presence in workTask marks the loop as running, and it reposts itself until the task set is
 * empty. Lifecycle events pause, resume and clear the loop when the timer is registered as an
 * observer.
 */
package com.melrifen.app.common.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.melrifen.base.util.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TaskTickTimer<T> implements LifecycleObserver {

    private static boolean logEnabled;

    private final Handler handler;
    private final long delayMs;
    private final long tickIntervalMs;
    private final TaskCallback<T> callback;
    /**
     * A set, so adding a task already present is ignored and each task is called once per tick.
     */
    private final Set<T> tasks = new HashSet<>();
    private LifecycleOwner owner;
    private Runnable workTask;

    public TaskTickTimer(long tickInterval, @NonNull TaskCallback<T> callback) {
        this(tickInterval, 0, callback);
    }

    /**
     * The handler is bound to the main looper, so every tick and callback runs on the main thread
     * whatever thread builds the timer.
     */
    public TaskTickTimer(long tickInterval, long delay, @NonNull TaskCallback<T> callback) {
        tickIntervalMs = IntervalClamp.clampInterval(tickInterval);
        delayMs = delay;
        this.callback = requireNonNull(callback, "callback == null");
        handler = new Handler(Looper.getMainLooper());
    }

    @NonNull
    private static <T> T requireNonNull(@Nullable T v, String message) {
        if (v == null) {
            throw new NullPointerException(message);
        }
        return v;
    }

    @MainThread
    private void fireAllTasks() {
        if (logEnabled) {
            LogUtil.error("TaskTickTimer", "fireAllTasks, tasks: " + tasks.size());
        }
        // Iterates over a copy so a callback can add or remove tasks, including itself, without
        // disturbing the loop.
        final List<T> copyTasks = new ArrayList<>(tasks);
        for (T task : copyTasks) {
            callback.execute(task);
        }
    }

    @MainThread
    public void removeTask(@NonNull T task) {
        requireNonNull(task, "task == null");

        if (!tasks.contains(task)) {
            return;
        }

        if (logEnabled) {
            LogUtil.error("TaskTickTimer", "fireAllTasks, removeTask: " + task);
        }
        // Removing the last task does not cancel the pending tick; the loop stops itself in
        // scheduleNextTick when it finds the set empty.
        tasks.remove(task);
    }

    @MainThread
    public void addTask(@NonNull T task) {
        requireNonNull(task, "task == null");

        if (tasks.contains(task)) {
            return;
        }

        if (logEnabled) {
            LogUtil.error("TaskTickTimer", "fireAllTasks, addTask: " + task);
        }
        tasks.add(task);
        activeWorkTask();
    }

    /**
     * Drops the pending tick and, if the loop was running, posts a fresh one that waits the
     * initial delay again.
     */
    public void restart() {
        boolean active = workTask != null;
        pause();
        if(active) {
            resume();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @MainThread
    public void cancelAll() {
        if (logEnabled) {
            LogUtil.error("TaskTickTimer", "fireAllTasks, cancelAll: ");
        }
        tasks.clear();
        if (workTask != null) {
            handler.removeCallbacks(workTask);
            workTask = null;
        }
        if (owner != null) {
            owner.getLifecycle().removeObserver(this);
        }
        owner = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    @MainThread
    public void pause() {
        if (workTask != null) {
            handler.removeCallbacks(workTask);
            workTask = null;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    @MainThread
    public void resume() {
        // Tasks survive a pause, so the loop restarts with the initial delay only if any remain.
        if (tasks.isEmpty()) {
            return;
        }
        activeWorkTask();
    }

    @MainThread
    private void activeWorkTask() {
        if (logEnabled) {
            LogUtil.error("TaskTickTimer", "activeWorkTask, workTask: " + workTask);
        }
        if (workTask == null) {
            workTask = new Runnable() {
                @Override
                public void run() {
                    // Taken before the callbacks run, so their duration does not push later ticks
                    // back.
                    long lastDeliverTs = SystemClock.elapsedRealtime();
                    fireAllTasks();
                    scheduleNextTick(lastDeliverTs);
                }
            };
            handler.postDelayed(workTask, delayMs);
        }
    }

    @MainThread
    private void scheduleNextTick(long lastDeliverTs) {
        if (tasks.isEmpty() && workTask != null) {
            handler.removeCallbacks(workTask);
            workTask = null;
        }

        // With an interval of zero or below, each run fires once and is not reposted.
        if (workTask != null && tickIntervalMs > 0) {
            long nextDeliverTs = lastDeliverTs + tickIntervalMs;
            long delay = nextDeliverTs - SystemClock.elapsedRealtime();
            // Missed ticks are skipped rather than replayed. With interval 1000, last tick 5000
            // and now 7300, delay starts at -1300, becomes -300, then 700.
            while (delay < 0)
                delay += tickIntervalMs;
            handler.postDelayed(workTask, delay);
        }
    }

    public interface TaskCallback<T> {

        @MainThread
        void execute(@NonNull T task);

    }
}
