/*
 * Relays owner lifecycle events to SpecialShareManager, calling its clear method on ON_DESTROY and
 * ignoring every other event.
 */
package com.melrifen.app.common.share.view;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class SpecialShareManager_LifecycleAdapter implements GeneratedAdapter {
    final SpecialShareManager mReceiver;

    SpecialShareManager_LifecycleAdapter(SpecialShareManager receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Only the specific-event pass acts; the any-event pass returns at once, and a logger,
        // when given, can veto the clear call.
        if (onAny) {
            return;
        }

        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("clear", 1)) {
                mReceiver.clear();
            }
            return;
        }
    }
}
