/*
 * Reads the JPush registration id and times the call. The first id seen, or one given to
 * setRegistrationId, becomes the baseline; later fetches are compared with it, and about one in a
 * hundred reports whether the two matched and how many milliseconds the read took.
 */
package com.melrifen.app.helper;

import android.os.SystemClock;
import androidx.core.util.ObjectsCompat;

import cn.jpush.android.api.JPushInterface;

import com.melrifen.app.base.AppGlobals;
import com.melrifen.app.crash.ErrorReporter;

import java.util.Random;

public class PushRegistry {
    private static volatile String registrationId;
    private static final Random random = new Random();

    public static void setRegistrationId(String registrationId) {
        PushRegistry.registrationId = registrationId;
    }

    public static String fetchRegistrationId() {
        long start = SystemClock.elapsedRealtime();
        String regId = JPushInterface.getRegistrationID(AppGlobals.getApplication());
        checkAndReport(regId, SystemClock.elapsedRealtime() - start);
        return regId;
    }

    private static void checkAndReport(String regId, long time) {
        // The first result becomes the baseline without a report; later fetches never replace it.
        if (registrationId == null) {
            registrationId = regId;
            return;
        }

        // 按1%的比例抽样上报
        if (random.nextInt(100) == 0) {
            ErrorReporter.reportJPushCheck(ObjectsCompat.equals(registrationId, regId), time);
        }
    }
}
