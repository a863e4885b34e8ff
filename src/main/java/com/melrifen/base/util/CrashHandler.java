/*
 * Installs a process-wide default handler for uncaught exceptions. It logs each crash through
 * CrashReporter, optionally with device and version details, then passes the exception on to the
 * handler that was installed before it. Installing again never stacks a second CrashHandler.
 */
package com.melrifen.base.util;

import android.content.Context;
import android.os.Build;

import com.melrifen.watchman.CrashReporter;

/**
 * 未捕获异常处理：记录崩溃日志后交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * The default handler at install time. It may be null, and then nothing runs after the log
     * line.
     */
    private final Thread.UncaughtExceptionHandler delegate;
    private final String details;

    private CrashHandler(Thread.UncaughtExceptionHandler delegate, String details) {
        this.delegate = delegate;
        this.details = details;
    }

    public static void install(Context context) {
        install(context, null);
    }

    /**
     * 同 {@link #install(Context)}，崩溃日志中附带设备与应用版本信息
     */
    public static void installWithDetails(Context context) {
        String details = "manufacturer: " + Build.MANUFACTURER + ", model: " + Build.MODEL
                + ", sdk: " + Build.VERSION.SDK_INT
                + ", versionCode: " + AndroidUtil.getVersionCode(context);
        install(context, details);
    }

    /**
     * If a CrashHandler is already installed, a plain install keeps it unchanged. A detailed
     * install replaces it and reuses its delegate, so only one CrashHandler ever sits in front of
     * the earlier handler.
     */
    private static void install(Context context, String details) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 已安装时不重复包装
        if (current instanceof CrashHandler) {
            if (details == null) {
                return;
            }
            current = ((CrashHandler) current).delegate;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(current, details));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Any failure while logging is swallowed, so the delegate still receives the crash.
        try {
            CrashReporter.log("crash in thread " + thread.getName() + ": " + throwable
                    + (details != null ? ", " + details : ""));
        } catch (Throwable ignored) {
        }
        if (delegate != null) {
            delegate.uncaughtException(thread, throwable);
        }
    }
}
