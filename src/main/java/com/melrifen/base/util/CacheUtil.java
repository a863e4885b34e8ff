/*
 * Measures and empties the app's internal and external cache directories. getCacheSize adds up
 * both trees through the recursive getFolderSize. clearCache hands each directory path that exists
 * to FileUtil.deleteDirectoryContents.
 */
package com.melrifen.base.util;

import android.content.Context;

import java.io.File;

/**
 * 应用缓存目录（内部与外部）的大小与清理
 */
public class CacheUtil {

    /**
     * 内部缓存目录和外部缓存目录的总字节数
     */
    public static long getCacheSize(Context context) {
        if (context == null) {
            return 0;
        }
        // getExternalCacheDir can return null when external storage is unavailable, and
        // getFolderSize counts null as 0.
        return getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
    }

    /**
     * 清空内部缓存目录和外部缓存目录中的内容
     */
    public static void clearCache(Context context) {
        if (context == null) {
            return;
        }
        File cacheDir = context.getCacheDir();
        if (cacheDir != null) {
            FileUtil.deleteDirectoryContents(cacheDir.getAbsolutePath(), false);
        }
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir != null) {
            FileUtil.deleteDirectoryContents(externalCacheDir.getAbsolutePath(), false);
        }
    }

    /**
     * A missing path counts 0, a plain file counts its length, and a directory counts the sum of
     * its children. When listFiles returns null, for example on an unreadable directory, nothing
     * is added.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }
}
