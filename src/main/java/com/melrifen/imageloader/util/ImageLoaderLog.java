/*
 * Sends image-loading log messages to the base logger at error level.
 */
package com.melrifen.imageloader.util;

import com.melrifen.base.util.LogUtil;

/**
 * 图片加载日志
 */
public class ImageLoaderLog {

    public static void log(String tag, Object... msg) {
        LogUtil.error(tag, msg);
    }
}
