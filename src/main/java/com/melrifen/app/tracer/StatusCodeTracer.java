/*
 * Sends one actionStatusCode event whose only parameter, code, is the int written in decimal. The
 * class is abstract and has only static members, so it is never instantiated directly.
 */
package com.melrifen.app.tracer;

import java.util.HashMap;

/**
 * 操作结果的状态码统计
 */
public abstract class StatusCodeTracer {

    public static void trackCode(int code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", String.valueOf(code));
        EventTracker.trackEvent("actionStatusCode", params);
    }
}
