/*
 * Relays lifecycle events to SuperGroupShareLinkMaterialController: when the owner reaches
 * ON_DESTROY it calls the controller's stop, and it ignores every other event.
 */
package com.melrifen.app.business.supergroupbuy.view;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * This class is generated and is used for the {@link SuperGroupShareLinkMaterialController} class.
 */
public class SuperGroupShareLinkMaterialController_LifecycleAdapter implements GeneratedAdapter {
    final SuperGroupShareLinkMaterialController controller;

    SuperGroupShareLinkMaterialController_LifecycleAdapter(SuperGroupShareLinkMaterialController controller) {
        this.controller = controller;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // ON_ANY calls are skipped because the controller has no handler for them.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // With a logger present, approveCall decides whether stop runs, letting the lifecycle
            // library avoid calling it twice for the same event; without a logger it runs
            // directly.
            if (!hasLogger || logger.approveCall("stop", 1)) {
                controller.stop();
            }
        }
    }
}
