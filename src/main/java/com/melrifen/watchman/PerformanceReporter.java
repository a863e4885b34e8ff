/*
 * Forwards a named page metric, its extras and its value to CrashReporter.reportMetric.
 */
package com.melrifen.watchman;

import java.util.Map;

/**
 * 页面性能指标上报
 */
public class PerformanceReporter {

    public static void report(String name, Map<String, String> extras, int value) {
        CrashReporter.reportMetric(name, extras, value);
    }
}
