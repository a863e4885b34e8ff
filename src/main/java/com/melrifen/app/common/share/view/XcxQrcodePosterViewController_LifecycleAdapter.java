/*
 * Forwards lifecycle events to the poster controller. Only `ON_DESTROY` does anything, calling
 * `stop`. When a logger is given, it must approve the call, which stops the same method from
 * running twice for one event.
 */
package com.melrifen.app.common.share.view;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class XcxQrcodePosterViewController_LifecycleAdapter implements GeneratedAdapter {
    final XcxQrcodePosterViewController target;

    XcxQrcodePosterViewController_LifecycleAdapter(XcxQrcodePosterViewController receiver) {
        this.target = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        final boolean hasLogger = logger != null;
        if (onAny) {
            // The catch-all pass has no handler, so it is skipped.
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("stop", 1)) {
                target.stop();
            }
        }
    }
}
