/*
 * Dispatches process lifecycle events to AMapBackgroundLocation: ON_RESUME calls appInFront,
 * ON_PAUSE calls appInBackground, and the onAny pass and every other event call nothing.
 */
package com.melrifen.app.common.location;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AMapBackgroundLocation_LifecycleAdapter implements GeneratedAdapter {

    final AMapBackgroundLocation mReceiver;

    AMapBackgroundLocation_LifecycleAdapter(AMapBackgroundLocation receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // With a logger present, the call runs only if the logger approves it, which keeps one
            // method from being invoked twice for the same event.
            if (!hasLogger || logger.approveCall("appInFront", 1)) {
                mReceiver.appInFront();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("appInBackground", 1)) {
                mReceiver.appInBackground();
            }
            return;
        }
    }
}
