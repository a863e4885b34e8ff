/*
 * Lifecycle adapter for SuperGroupMaterialPosterViewController that routes only ON_DESTROY to stop
 * and ignores all other events.
 */
package com.melrifen.app.business.supergroupbuy.view;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class SuperGroupMaterialPosterViewController_LifecycleAdapter implements GeneratedAdapter {

    final SuperGroupMaterialPosterViewController controller;

    SuperGroupMaterialPosterViewController_LifecycleAdapter(SuperGroupMaterialPosterViewController controller) {
        this.controller = controller;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The any-event pass does nothing, because the controller declares only an ON_DESTROY
        // method.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // Calls stop when there is no logger, or when the logger approves the first "stop"
            // call.
            if (!hasLogger || logger.approveCall("stop", 1)) {
                controller.stop();
            }
            return;
        }
    }
}
