/*
 * Forwards lifecycle events to an UploadAdviseImageController through the lifecycle library's
 * adapter interface, reacting only to ON_DESTROY.
 */
package com.melrifen.app.business.feedback.controller;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class UploadAdviseImageController_LifecycleAdapter implements GeneratedAdapter {

    final UploadAdviseImageController controller;

    UploadAdviseImageController_LifecycleAdapter(UploadAdviseImageController controller) {
        this.controller = controller;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Catch-all dispatches are ignored because the controller has no ON_ANY handler.
        if (onAny) {
            return;
        }
    if (event == Lifecycle.Event.ON_DESTROY) {
            // Without a logger, onDestroy runs directly. With a logger, it runs only when the
            // logger approves the call.
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                controller.onDestroy();
            }
            return;
        }
    }
}
