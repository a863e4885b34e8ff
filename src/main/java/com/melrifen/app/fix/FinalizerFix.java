package com.melrifen.app.fix;

import com.melrifen.app.tracer.ErrorReporter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 规避 FinalizerWatchdogDaemon 在 finalize 超时时抛出 TimeoutException 导致的崩溃。
 * 通过反射操作 java.lang.Daemons，类或字段不存在时对应步骤什么也不做。
 */
public class FinalizerFix {
    private static volatile String watchdogStatus = "none";
    private static volatile String timeoutStatus = "none";

    /**
     * 两项处理的结果，如 "watchdog=stopped,timeout=none"
     */
    public static String getStatus() {
        return "watchdog=" + watchdogStatus + ",timeout=" + timeoutStatus;
    }

    /**
     * 停止 FinalizerWatchdogDaemon 线程
     */
    public static void stopFinalizerWatchdog() {
        try {
            Class<?> clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Field instanceField = clazz.getDeclaredField("INSTANCE");
            instanceField.setAccessible(true);
            Object watchdog = instanceField.get(null);
            if (watchdog == null) {
                watchdogStatus = "absent";
                return;
            }
            Method stop = clazz.getSuperclass().getDeclaredMethod("stop");
            stop.setAccessible(true);
            stop.invoke(watchdog);
            watchdogStatus = "stopped";
        } catch (ClassNotFoundException | NoSuchFieldException | NoSuchMethodException ignored) {
            // 非 ART/Dalvik 运行时没有该守护线程
            watchdogStatus = "unsupported";
        } catch (Throwable e) {
            watchdogStatus = "failed";
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    /**
     * 将 finalize 的超时时间设为最大值
     */
    public static void setMaxFinalizeNanos() {
        try {
            Class<?> clazz = Class.forName("java.lang.Daemons");
            Field field = clazz.getDeclaredField("MAX_FINALIZE_NANOS");
            field.setAccessible(true);
            field.set(null, Long.MAX_VALUE);
            timeoutStatus = "max";
        } catch (ClassNotFoundException | NoSuchFieldException ignored) {
            // 非 ART/Dalvik 运行时没有该字段
            timeoutStatus = "unsupported";
        } catch (Throwable e) {
            timeoutStatus = "failed";
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }
}
