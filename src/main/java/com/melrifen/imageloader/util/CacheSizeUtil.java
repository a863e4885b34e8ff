/*
 * Adds up file sizes in bytes from one directory listing, and descends into subdirectories only on
 * request.
 */
package com.melrifen.imageloader.util;

import java.io.File;

/**
 * 计算缓存目录大小
 */
public class CacheSizeUtil {

    /**
     * 文件夹中文件的总字节数；recursive 为 true 时包括子文件夹。不存在时返回 0
     */
    public static long getFolderSize(File dir, boolean recursive) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        // A plain file passed as dir returns its own length, so the method also works on a single
        // file.
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] files = dir.listFiles();
        // listFiles returns null when the directory cannot be listed; that case counts as 0 bytes.
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Without recursive, a subdirectory adds nothing at all, including its own
                    // entry.
                    if (recursive) {
                        size += getFolderSize(file, true);
                    }
                } else {
                    size += file.length();
                }
            }
        }
        return size;
    }
}
