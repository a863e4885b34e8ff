/*
 * Dispatches lifecycle events to UserCallViewHelper: only ON_DESTROY is acted on, calling its
 * onDestroy, and every other event is ignored.
 */
package com.melrifen.app.business.mybranch.view;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class UserCallViewHelper_LifecycleAdapter implements GeneratedAdapter {

    final UserCallViewHelper mReceiver;

    UserCallViewHelper_LifecycleAdapter(UserCallViewHelper receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The helper has no method for every event, so the onAny pass does nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // With a logger, the call is made only if the logger approves it, which guards against
            // calling onDestroy twice for one dispatch; without a logger it always runs.
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                mReceiver.onDestroy();
            }
            return;
        }
    }
}
