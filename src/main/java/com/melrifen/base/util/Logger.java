/*
 * Keeps the older name Logger. dd forwards to the inherited log.
 */
package com.melrifen.base.util;

/**
 * LogUtils 的旧名字
 */
public class Logger extends LogUtils {

    public static void dd(String tag, Object... msg) {
        log(tag, msg);
    }
}
