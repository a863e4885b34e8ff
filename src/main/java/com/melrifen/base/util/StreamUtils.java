/*
 * Copies an input stream to an output stream in 4 KB chunks until end of stream and returns the
 * byte count; neither stream is closed or flushed.
 */
package com.melrifen.base.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
  public static long copy(InputStream from, OutputStream to)
      throws IOException {
    byte[] buf = new byte[1024 * 4];
    long total = 0;
    while (true) {
      int r = from.read(buf);
      if (-1 == r) {
        break;
      }
      to.write(buf, 0, r);
      total += r;
    }
    return total;
  }
}
