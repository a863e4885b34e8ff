/*
 * Forwards lifecycle events to CompressChatVideoController. Only ON_DESTROY is handled: it calls
 * onDestroy unless a logger is present and declines the call.
 */
package com.melrifen.app.business.chat;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class CompressChatVideoController_LifecycleAdapter implements GeneratedAdapter {
    final CompressChatVideoController controller;

    CompressChatVideoController_LifecycleAdapter(CompressChatVideoController controller) {
        this.controller = controller;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Events delivered in the ON_ANY pass are ignored, since the controller has no ON_ANY
        // handler.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                controller.onDestroy();
            }
            return;
        }
    }
}
