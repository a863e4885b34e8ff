/*
 * Stand-in for Tencent Bugly (crash reporting and upgrades). The served crashreport_upgrade jar
 * holds Java 7 class files without stack map frames, which the JVM refuses to load, and its
 * service can't be reached here; this stand-in records nothing. Only the members the app calls.
 */
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    private static String appChannel;

    public static void init(Context context, String appId, boolean debug) {
        init(context, appId, debug, null);
    }

    public static synchronized void init(Context context, String appId, boolean debug, BuglyStrategy strategy) {
        if (strategy != null && strategy.getAppChannel() != null) {
            appChannel = strategy.getAppChannel();
        }
    }

    public static void setAppChannel(Context context, String channel) {
        appChannel = channel;
    }
}
