/*
 * Forwards lifecycle events to UploadAdviseVideoController. Only a specific ON_DESTROY event
 * reaches it, by calling onDestroy; every other event, including the ON_ANY pass, is ignored.
 */
package com.melrifen.app.business.feedback.controller;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class UploadAdviseVideoController_LifecycleAdapter implements GeneratedAdapter {
    final UploadAdviseVideoController receiver;

    UploadAdviseVideoController_LifecycleAdapter(UploadAdviseVideoController receiver) {
        this.receiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (!onAny) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                // When a logger is present, approveCall decides, so onDestroy is not called twice
                // for one event.
                if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                    this.receiver.onDestroy();
                }

            }
        }
    }
}
