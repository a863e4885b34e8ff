/*
 * Passes lifecycle events to a WebViewController for the lifecycle library. Only ON_DESTROY is
 * acted on, by calling destroy, and the on-any pass returns without doing anything.
 */
package com.melrifen.app.common.webkit;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Generated code. Do not modify!
 */
public class WebViewController_LifecycleAdapter implements GeneratedAdapter {

    final WebViewController mReceiver;

    WebViewController_LifecycleAdapter(WebViewController receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // When a MethodCallsLogger is supplied, destroy runs only if the logger approves the
            // call. Without a logger it always runs.
            if (!hasLogger || logger.approveCall("destroy", 1)) {
                this.mReceiver.destroy();
            }
            return;
        }
    }
}
