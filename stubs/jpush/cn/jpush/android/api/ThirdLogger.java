// Stand-in for JPush's ThirdLogger: log lines of the push plugins, written to logcat.
package cn.jpush.android.api;

import android.util.Log;

public class ThirdLogger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void dd(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void dd(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void ww(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void ww(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static void ee(String tag, String msg) {
        Log.e(tag, msg);
    }
}
