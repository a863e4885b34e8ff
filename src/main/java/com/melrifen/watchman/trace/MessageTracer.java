/*
 * beginTrace timestamps, from any thread, are paired with endTrace calls strictly in arrival
 * order. One unmatched beginTrace therefore shifts every later pairing. keepTracing replaces a
 * Looper's message-logging printer and keeps a single dispatch start time, which assumes that
 * dispatch and finish lines alternate.
 */
package com.melrifen.watchman.trace;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Printer;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 主线程消息耗时追踪：
 * beginTrace/endTrace 记录一条消息从 post 到开始执行的等待时间；
 * keepTracing 给 Looper 设置日志打印器，记录每条消息的执行耗时。
 * 超过阈值时输出警告日志。
 */
public class MessageTracer {
    private static final String TAG = "MessageTracer";
    /** 等待或执行超过该毫秒数视为卡顿 */
    private static final long SLOW_THRESHOLD_MILLIS = 100L;

    /**
     * A concurrent queue, so beginTrace and endTrace may run on different threads without locking.
     */
    private final ConcurrentLinkedQueue<Long> beginTimes = new ConcurrentLinkedQueue<>();
    private Looper tracedLooper;
    private long dispatchStartAt;

    /** 在 post 消息之前调用 */
    public void beginTrace() {
        beginTimes.offer(SystemClock.uptimeMillis());
    }

    /** 在消息开始执行时调用，与最早一次 beginTrace 配对 */
    public void endTrace() {
        // An endTrace with no pending begin does nothing.
        Long beginAt = beginTimes.poll();
        if (beginAt == null) {
            return;
        }
        // uptimeMillis does not count deep sleep, so time asleep is not part of the wait.
        long cost = SystemClock.uptimeMillis() - beginAt;
        if (cost >= SLOW_THRESHOLD_MILLIS) {
            Log.w(TAG, "message waited " + cost + "ms before running");
        }
    }

    /**
     * 追踪该 Looper 上每条消息的执行耗时，同一个 Looper 只设置一次
     */
    public synchronized void keepTracing(Looper looper) {
        // The same Looper passed again is ignored. A different Looper becomes tracedLooper, but
        // the earlier one keeps the printer set here.
        if (looper == null || looper == tracedLooper) {
            return;
        }
        tracedLooper = looper;
        // Replaces any printer the Looper already had.
        looper.setMessageLogging(new Printer() {
            @Override
            public void println(String x) {
                if (x == null) {
                    return;
                }
                // Looper prints a line with this prefix before dispatching each message, and the
                // "<<<<< Finished" line after it.
                if (x.startsWith(">>>>> Dispatching")) {
                    dispatchStartAt = SystemClock.uptimeMillis();
                } else if (x.startsWith("<<<<< Finished") && dispatchStartAt > 0) {
                    // Reached only when a start time is recorded, so a finish line without its
                    // start is skipped (for example, when tracing began mid-message).
                    long cost = SystemClock.uptimeMillis() - dispatchStartAt;
                    // Cleared so that a second finish line without a new start is not measured
                    // again.
                    dispatchStartAt = 0;
                    if (cost >= SLOW_THRESHOLD_MILLIS) {
                        Log.w(TAG, "message ran " + cost + "ms: " + x);
                    }
                }
            }
        });
    }
}
