// Stand-in for MobSDK's NLog: a tagged logger, written to logcat.
package com.mob.tools.log;

import android.util.Log;

import java.util.HashMap;

public class NLog {
    private static final HashMap<String, NLog> LOGGERS = new HashMap<>();
    private final String tag;

    protected NLog(String tag) {
        this.tag = tag;
    }

    public static synchronized NLog getInstance(String tag) {
        NLog log = LOGGERS.get(tag);
        if (log == null) {
            log = new NLog(tag);
            LOGGERS.put(tag, log);
        }
        return log;
    }

    public int d(Throwable t) {
        return Log.d(tag, "", t);
    }

    public int w(Throwable t) {
        return Log.w(tag, t);
    }

    public int e(Throwable t) {
        return Log.e(tag, "", t);
    }

    public int d(Object format, Object... args) {
        return Log.d(tag, String.format(String.valueOf(format), args));
    }

    public int w(Object format, Object... args) {
        return Log.w(tag, String.format(String.valueOf(format), args));
    }
}
