/*
 * Stream helpers: a plain byte copy, and a close that tolerates null and IO failures.
 */
package com.melrifen.base.util;

import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 功能：inputStream操作类
 */
public class IoUtil {

    /**
     * Reads in 4096-byte chunks until end of stream and returns the total number of bytes copied;
     * neither stream is flushed or closed here.
     */
    public static long copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[4096];
        long count = 0;
        int n;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * 关闭对象并忽略IO异常
     *
     * @param closeable 可以关闭的对象
     */
    public static void closeQuietly(@Nullable Closeable closeable) {
        // Only IOException is swallowed; runtime exceptions from close still propagate.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            // ignore
        }
    }
}
