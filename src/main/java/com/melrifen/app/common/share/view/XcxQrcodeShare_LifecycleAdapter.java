/*
 * Forwards lifecycle events to the share helper. Only `ON_DESTROY` does anything, calling `clear`.
 * When a logger is given, it must approve the call, which keeps `clear` from running twice for one
 * event.
 */
package com.melrifen.app.common.share.view;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class XcxQrcodeShare_LifecycleAdapter implements GeneratedAdapter {
    final XcxQrcodeShare target;

    XcxQrcodeShare_LifecycleAdapter(XcxQrcodeShare receiver) {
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
            if (!hasLogger || logger.approveCall("clear", 1)) {
                target.clear();
            }
        }
    }
}
