/*
 * Schedules a delayed check on one shared background thread for each watched object. The check
 * forces a garbage collection and logs a warning if the object survives it. Only a weak reference
 * and a text description travel to the check, so watching never extends an object's life. watch()
 * may be called from any thread; checker() creates the thread on first use.
 */
package com.common.leak.canary.lib;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Watches objects that should be garbage soon (e.g. a destroyed WebView): five seconds after
 * watch() the object is looked at again after a garbage collection, and a warning is logged when
 * something still holds it.
 */
public final class LeakWatcher {
    private static final String TAG = "LeakWatcher";
    private static final long CHECK_DELAY_MS = 5000;
    /**
     * Created lazily by checker() and never quit, so one looper thread serves every watch() call
     * for the life of the process.
     */
    private static Handler handler;

    private LeakWatcher() {
    }

    public static void watch(Object object) {
        if (object == null) {
            return;
        }
        // The runnable captures only this weak reference and the description string, never the
        // object itself, so the pending check cannot be what keeps it reachable.
        final WeakReference<Object> reference = new WeakReference<>(object);
        // The identity hash tells apart two instances of the same class in the log, e.g. two
        // WebView objects.
        final String description = object.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(object));
        checker().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Already collected without help, so the costly forced collection is skipped.
                if (reference.get() == null) {
                    return;
                }
                // Runtime.gc() is only a request to the VM, so a survivor is logged as a possible
                // leak, not a proven one.
                Runtime.getRuntime().gc();
                System.runFinalization();
                if (reference.get() != null) {
                    Log.w(TAG, "possible leak: " + description + " is still reachable "
                            + CHECK_DELAY_MS + " ms after it was released");
                }
            }
        }, CHECK_DELAY_MS);
    }

    /**
     * Synchronized so that two threads calling watch() for the first time at once still create
     * only one HandlerThread.
     */
    private static synchronized Handler checker() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread(TAG);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
