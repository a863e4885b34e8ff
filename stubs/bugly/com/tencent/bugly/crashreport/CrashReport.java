/*
 * Stand-in for Tencent Bugly's CrashReport (see Bugly): nothing is reported.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void postCatchedException(Throwable throwable) {
    }

    public static void putUserData(Context context, String key, String value) {
    }

    public static void setUserId(Context context, String userId) {
    }

    public static void setUserSceneTag(Context context, int tagId) {
    }
}
