/*
 * Forwards lifecycle events to an EnvironmentSwitchManager: ON_PAUSE calls onPause and ON_RESUME
 * calls onResume, while any other event or any-event dispatch does nothing.
 */
package com.melrifen.app.business.test.environment;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class EnvironmentSwitchManager_LifecycleAdapter implements GeneratedAdapter {

    final EnvironmentSwitchManager mReceiver;

    EnvironmentSwitchManager_LifecycleAdapter(EnvironmentSwitchManager receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The manager has no handler for any-event dispatch, so those calls return at once.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            // With a logger supplied, the call only runs if the logger approves this method name;
            // without one it always runs.
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                mReceiver.onPause();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                mReceiver.onResume();
            }
            return;
        }
    }
}
