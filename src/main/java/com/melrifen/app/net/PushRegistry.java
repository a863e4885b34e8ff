/*
 * Caches the JPush registration id in a volatile static field and fetches it from JPushInterface
 * when the cache is empty or a reload is requested. Each reload times the fetch with
 * SystemClock.elapsedRealtime, which counts milliseconds. Once an id is already cached, about one
 * reload in a hundred reports whether the fresh id equals the cached one, along with that fetch
 * time.
 */
package com.melrifen.app.net;

import android.os.SystemClock;

import androidx.core.util.ObjectsCompat;

import cn.jpush.android.api.JPushInterface;

import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.tracer.ErrorReporter;

import java.util.Random;

public class PushRegistry {
    private static volatile String registrationId;
    private static final Random random = new Random();

    public static void setRegistrationId(String registrationId) {
        PushRegistry.registrationId = registrationId;
    }

    public static String loadRegistrationId() {
        long beginNs = SystemClock.elapsedRealtime();
        String newId = JPushInterface.getRegistrationID(AppGlobal.getApplication());
        long elapsedNs = SystemClock.elapsedRealtime() - beginNs;
        reportMismatch(newId, elapsedNs);
        registrationId = newId;
        return newId;
    }

    public static String getRegistrationId() {
        // If JPush returns null, the field stays null and the next call fetches again.
        if (registrationId == null) {
            loadRegistrationId();
        }
        return registrationId;
    }

    private static void reportMismatch(String newId, long elapsedNs) {
        // The first load has nothing to compare against, so it only seeds the cache and reports
        // nothing.
        if (registrationId == null) {
            registrationId = newId;
            return;
        }

        // 按1%的比例抽样上报
        if (random.nextInt(100) == 0) {
            ErrorReporter.reportJPushRegistration(ObjectsCompat.equals(registrationId, newId), elapsedNs);
        }
    }
}
