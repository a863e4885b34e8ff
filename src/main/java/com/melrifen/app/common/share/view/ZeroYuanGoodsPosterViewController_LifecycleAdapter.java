/*
 * Forwards lifecycle events to a ZeroYuanGoodsPosterViewController, acting only on ON_DESTROY by
 * calling its stop method.
 */
package com.melrifen.app.common.share.view;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ZeroYuanGoodsPosterViewController_LifecycleAdapter implements GeneratedAdapter {
    final ZeroYuanGoodsPosterViewController mReceiver;

    ZeroYuanGoodsPosterViewController_LifecycleAdapter(ZeroYuanGoodsPosterViewController receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Catch-all dispatches are skipped because the controller has no handler for any event.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // With a logger, stop runs only if approveCall allows it for this dispatch; without
            // one it always runs.
            if (!hasLogger || logger.approveCall("stop", 1)) {
                mReceiver.stop();
            }
        }
    }
}
