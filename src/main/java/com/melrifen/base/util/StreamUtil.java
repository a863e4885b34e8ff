/*
 * Copies a stream in 4096-byte chunks, flushes the output once at the end and returns the byte
 * count; neither stream is closed.
 */
package com.melrifen.base.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtil {

    public static long copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[4096];
        long count = 0;
        int n;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }

        output.flush();
        return count;
    }
}
