// Stand-in for the PictureSelector fork's AppLog: joins its parts into one debug log line.
package com.luck.picture.lib.video_record.common;

import android.util.Log;

public final class AppLog {
    /** Whether e(...) writes anything. */
    public static boolean isDebug = false;

    private AppLog() {
    }

    /** The first part is the tag; the others are joined into the message. */
    public static void e(Object... parts) {
        if (!isDebug || parts == null || parts.length == 0) {
            return;
        }
        StringBuilder message = new StringBuilder();
        for (int i = 1; i < parts.length; i++) {
            message.append(parts[i]);
        }
        Log.e(String.valueOf(parts[0]), message.toString());
    }
}
