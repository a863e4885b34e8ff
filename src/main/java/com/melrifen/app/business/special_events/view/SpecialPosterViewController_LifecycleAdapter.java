/*
 * Forwards lifecycle events from the owner to SpecialPosterViewController. It ignores any-event
 * dispatch and calls stop on ON_DESTROY. When a MethodCallsLogger is supplied, stop runs only if
 * the logger approves the call by name and type, so one event cannot trigger it twice.
 */
package com.melrifen.app.business.special_events.view;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class SpecialPosterViewController_LifecycleAdapter implements GeneratedAdapter {

    final SpecialPosterViewController mReceiver;

    SpecialPosterViewController_LifecycleAdapter(SpecialPosterViewController mReceiver) {
        this.mReceiver = mReceiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("stop", 1)) {
                mReceiver.stop();
            }
        }
    }
}
