/*
 * Relays owner lifecycle events to SharePosterViewController, calling its stop method on
 * ON_DESTROY and ignoring every other event.
 */
package com.melrifen.app.common.share.view;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class SharePosterViewController_LifecycleAdapter implements GeneratedAdapter {
    final SharePosterViewController mReceiver;

    SharePosterViewController_LifecycleAdapter(SharePosterViewController receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Only the specific-event pass acts; the any-event pass returns at once, and a logger,
        // when given, can veto the stop call.
        if (onAny) {
            return;
        }

        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("stop", 1)) {
                mReceiver.stop();
            }
            return;
        }
    }
}
