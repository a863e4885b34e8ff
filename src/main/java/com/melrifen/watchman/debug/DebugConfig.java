/*
 * Holds compile-time debug constants and a runtime enabled flag that gates logcat output. Reported
 * exceptions are passed to a single registered ErrorListener, and report and handleException are
 * only other names for reportException.
 */
package com.melrifen.watchman.debug;

import android.util.Log;

/**
 * 调试开关与调试期的日志、异常处理
 */
public class DebugConfig {
    private static final String TAG = "DebugConfig";

    /** 发布版关闭 */
    public static final boolean ENABLED = false;
    public static final boolean DEBUG = ENABLED;
    /** 是否追踪页面耗时 */
    public static final boolean TRACE = ENABLED;
    /**
     * Runtime copy of ENABLED; unlike the final constants, it can be changed while the app runs.
     */
    public static boolean enabled = ENABLED;
    /** 页面分析（测试页中可切换） */
    public static boolean pageAnalysisEnabled = false;

    /**
     * Only one listener is kept; each setErrorListener call replaces the previous one, and passing
     * null removes it.
     */
    private static ErrorListener errorListener;

    public interface ErrorListener {
        void onError(Throwable e);
    }

    public static void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    public static void log(String msg) {
        if (enabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void log(String msg, Object obj) {
        if (enabled) {
            // No separator is added, so log("id=", 5) prints "id=5".
            Log.d(TAG, msg + obj);
        }
    }

    /**
     * 交给错误监听者上报
     */
    public static void reportException(Throwable e) {
        if (e == null) {
            return;
        }
        if (enabled) {
            Log.e(TAG, "reportException", e);
        }
        // Read once into a local so that a concurrent setErrorListener(null) cannot clear it
        // between the check and the call. Without a listener, the exception is at most logged.
        ErrorListener listener = errorListener;
        if (listener != null) {
            listener.onError(e);
        }
    }

    public static void report(Throwable e) {
        reportException(e);
    }

    public static void handleException(Throwable e) {
        reportException(e);
    }
}
