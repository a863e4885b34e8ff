/*
 * Static reporting hub. init installs a process-wide uncaught-exception handler and stores the
 * application context and debug flag that every later call reads. Logs go to the Bugly custom log
 * (and to logcat in debug), caught exceptions go to Bugly, and metrics go to Umeng events. All the
 * overloads funnel into log, report or reportMetric. Before init, debug is false and metrics are
 * only logged.
 */
package com.melrifen.watchman;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 异常上报与日志：日志写入 Bugly 的自定义日志，异常作为捕获的异常上报，指标通过统计事件上报。
 */
public class CrashReporter {
    private static final String TAG = "Watchman";

    private static Context appContext;
    private static boolean debug;

    /**
     * @param context      Application
     * @param debug        是否调试模式，调试模式下日志同时输出到 logcat
     * @param crashHandler 发生未捕获异常、进程即将结束时执行
     */
    public static void init(Context context, boolean debug, final Runnable crashHandler) {
        // Keeps the application context, not the one passed in, so a passed Activity is not held.
        // A null context turns off metric upload.
        appContext = context != null ? context.getApplicationContext() : null;
        CrashReporter.debug = debug;
        // The handler already installed is captured before being replaced, so each crash is still
        // passed on to it after logging and the callback.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // Anything thrown by logging or by crashHandler is swallowed, so the earlier
                // handler always gets its turn.
                try {
                    log("uncaughtException in thread " + thread.getName() + ": " + throwable);
                    if (crashHandler != null) {
                        crashHandler.run();
                    }
                } catch (Throwable ignored) {
                }
                // With no earlier handler, handling of the throwable ends here.
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, throwable);
                }
            }
        });
    }

    public static void log(String msg) {
        if (debug) {
            Log.i(TAG, String.valueOf(msg));
        }
        // Written to Bugly whether or not debug is on. String.valueOf turns a null message into
        // "null".
        BuglyLog.i(TAG, String.valueOf(msg));
    }

    public static void log(String msg, Object data) {
        // For example, log("load", 3) writes "load, data: 3".
        log(msg + ", data: " + data);
    }

    public static void logWarning(String msg) {
        if (debug) {
            Log.w(TAG, String.valueOf(msg));
        }
        BuglyLog.w(TAG, String.valueOf(msg));
    }

    /**
     * 记录一个事件（只写日志，不上报）
     */
    public static void record(String event) {
        // Unlike the three-argument overload, this one only logs and sends nothing to Umeng.
        log("record: " + event);
    }

    /**
     * 记录一项数值指标，同 {@link #reportMetric(String, Map, int)}
     */
    public static void record(String name, Map<String, String> extras, int value) {
        reportMetric(name, extras, value);
    }

    /**
     * 记录一项耗时（毫秒）
     */
    public static void recordTiming(String name, Map<String, String> extras, int costMillis) {
        reportMetric(name, extras, costMillis);
    }

    /**
     * 上报一项数值指标（如启动耗时）
     */
    public static void reportMetric(String name, Map<String, String> extras, int value) {
        log("metric " + name + ": " + value);
        // Without init, or after init with a null context, the metric is logged but never sent.
        if (appContext == null) {
            return;
        }
        try {
            // Any failure of the analytics call is printed and dropped, so it never reaches the
            // caller.
            MobclickAgent.onEventValue(appContext, name, extras, value);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void report(String msg) {
        // The message is wrapped in a new RuntimeException whose stack trace starts in this
        // method.
        report(new RuntimeException(msg));
    }

    public static void report(Throwable throwable) {
        // A null throwable is ignored, not posted.
        if (throwable == null) {
            return;
        }
        if (debug) {
            Log.e(TAG, "report", throwable);
        }
        try {
            CrashReport.postCatchedException(throwable);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void reportException(Throwable throwable) {
        report(throwable);
    }

    public static void reportWithData(String msg, Map<String, ?> data) {
        reportWithData(new RuntimeException(msg), data);
    }

    /**
     * 先把附带的数据写入日志，再上报异常
     */
    public static void reportWithData(Throwable throwable, Map<String, ?> data) {
        // The data is logged first, so it already sits in the Bugly custom log when the exception
        // is posted.
        if (data != null) {
            log("report data: " + data);
        }
        report(throwable);
    }
}
