/*
 * Holds process-wide state for crash reporting: the application Context set by preInit and the
 * build revision set by recordBuildRev. init logs both, and wrapError builds a RuntimeException
 * whose message adds the process name and revision while keeping the original as cause. Call
 * recordBuildRev before init for the revision to appear in its log line.
 */
package com.melrifen.base.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * 统计/崩溃上报的辅助方法：记录构建版本，给上报的异常加上进程和版本信息
 */
public class AnalyticsUtils {

    /**
     * Application context, so holding it statically does not keep an Activity alive; it stays null
     * until preInit receives a non-null context.
     */
    private static Context appContext;
    private static String buildRev;

    /**
     * 在统计 SDK 初始化之前调用
     */
    public static void preInit(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * 在统计 SDK 初始化之后调用
     */
    public static void init(Context context) {
        preInit(context);
        LogUtil.info("AnalyticsUtils", "analytics initialized, process: ", AppInfoUtil.getProcessName(appContext), ", rev: ", buildRev);
    }

    /**
     * 记录当前构建的版本号（如 git 版本）
     */
    public static void recordBuildRev(String rev) {
        buildRev = rev;
    }

    /**
     * 把异常包装一层，消息里带上说明、进程名与构建版本，原异常作为 cause
     */
    public static Throwable wrapError(Context context, String message, Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(message)) {
            sb.append(message).append(", ");
        }
        // An explicit context wins over the stored one; an empty message and an empty revision are
        // left out of the text.
        sb.append("process: ").append(AppInfoUtil.getProcessName(context != null ? context : appContext));
        if (!TextUtils.isEmpty(buildRev)) {
            sb.append(", rev: ").append(buildRev);
        }
        return new RuntimeException(sb.toString(), throwable);
    }

    /**
     * 每个栈帧一行
     */
    public static String formatStackTrace(StackTraceElement[] stackTrace) {
        if (stackTrace == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : stackTrace) {
            sb.append("\tat ").append(element).append('\n');
        }
        return sb.toString();
    }
}
