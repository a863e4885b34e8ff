/*
 * Level-gated logging on top of android.util.Log, controlled by the bit mask in enabledFlags. Each
 * level constant is one bit, and LOG_ALL (63) sets all six; the methods here only test the
 * LOG_DEBUG bit. Example: setEnabledFlags(LOG_ERROR) turns debug, log and d into no-ops.
 */
package com.melrifen.base.util;

import android.util.Log;

public class LogUtils {
  public static int LOG_NONE = 0;
  public static int LOG_ALL = 63;
  public static int LOG_VERBOSE = 1;
  public static int LOG_DEBUG = 2;
  public static int LOG_INFO = 4;
  public static int LOG_WARN = 8;
  public static int LOG_ERROR = 16;
  public static int LOG_ASSERT = 32;
  private static int enabledFlags = LOG_ALL;

  public static void setEnabledFlags(int enabledFlags) {
    LogUtils.enabledFlags = enabledFlags;
  }

  public static void debug(String tag, String format, Object... args) {
    if ((enabledFlags & LOG_DEBUG) > 0) {
      printLog(Log.DEBUG, tag, format, args);
    }
  }

  private static void printLog(int priority, String tag,
                               String format, Object... args) {
    // Formatting runs only when arguments are given, so a message containing % with no arguments
    // prints unchanged.
    String msg = args.length > 0 ? String.format(format, args) : format;
    Log.println(priority, tag, msg);
  }

  /**
   * Logs the parts joined with no separator at debug level, e.g. ("url: ", url).
   */
  public static void log(String tag, Object... msg) {
    if ((enabledFlags & LOG_DEBUG) > 0) {
      Log.println(Log.DEBUG, tag, join(msg));
    }
  }

  public static void log(String msg) {
    // Resolves to the varargs overload, with LogUtils as the tag.
    log("LogUtils", msg);
  }

  public static void d(String tag, Object... msg) {
    log(tag, msg);
  }

  private static String join(Object... msg) {
    StringBuilder sb = new StringBuilder();
    if (msg != null) {
      for (Object item : msg) {
        // StringBuilder.append(Object) writes null parts as the text null.
        sb.append(item);
      }
    }
    return sb.toString();
  }
}
