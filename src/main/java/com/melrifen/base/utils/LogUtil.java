/*
 * Maps the older utils-package LogUtil onto the util-package one: d logs through info, and log
 * logs through error.
 */
package com.melrifen.base.utils;

/**
 * com.melrifen.base.util.LogUtil 的旧名字
 */
public final class LogUtil {

    public static void d(String tag, Object... msg) {
        com.melrifen.base.util.LogUtil.info(tag, msg);
    }

    public static void log(String tag, Object... msg) {
        com.melrifen.base.util.LogUtil.error(tag, msg);
    }
}
