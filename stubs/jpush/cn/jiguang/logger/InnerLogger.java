// Stand-in for JCore's InnerLogger: log lines, written to logcat.
package cn.jiguang.logger;

import android.util.Log;

public class InnerLogger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
