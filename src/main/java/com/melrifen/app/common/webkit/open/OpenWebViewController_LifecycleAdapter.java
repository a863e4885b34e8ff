/*
 * Forwards lifecycle events to OpenWebViewController in the androidx GeneratedAdapter form. ON_ANY
 * passes are ignored, and only ON_DESTROY leads to a call of destroy.
 */
package com.melrifen.app.common.webkit.open;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class OpenWebViewController_LifecycleAdapter implements GeneratedAdapter {

    final OpenWebViewController controller;

    OpenWebViewController_LifecycleAdapter(OpenWebViewController controller) {
        this.controller = controller;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // When a logger is given, it must approve the call, which keeps destroy from running
            // twice for one event. With no logger, the call is made directly.
            if (!hasLogger || logger.approveCall("destroy", 1)) {
                controller.destroy();
            }
        }
    }
}
