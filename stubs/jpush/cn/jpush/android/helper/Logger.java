// Stand-in for JPush's internal Logger (cn.jpush.android.helper): log lines, written to logcat.
package cn.jpush.android.helper;

import android.util.Log;

public class Logger {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void dd(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void ww(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void ww(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }
}
