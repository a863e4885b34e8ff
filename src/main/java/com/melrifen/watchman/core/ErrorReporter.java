/*
 * Adds one mutable static flag, forceOpen, to the inherited CrashReporter statics.
 */
package com.melrifen.watchman.core;

public class ErrorReporter extends com.melrifen.watchman.CrashReporter {
    /** 为 true 时强制开启监控（如 HttpMonitor） */
    public static boolean forceOpen = false;
}
