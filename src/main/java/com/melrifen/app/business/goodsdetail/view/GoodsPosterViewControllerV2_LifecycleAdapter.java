/*
 * Dispatches androidx lifecycle events to the controller's annotated method. Only ON_DESTROY is
 * handled, and it calls stop. The lifecycle library finds this class by the controller's class
 * name plus the _LifecycleAdapter suffix.
 */
package com.melrifen.app.business.goodsdetail.view;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class GoodsPosterViewControllerV2_LifecycleAdapter implements GeneratedAdapter {

    final GoodsPosterViewControllerV2 controller;

    GoodsPosterViewControllerV2_LifecycleAdapter(GoodsPosterViewControllerV2 controller) {
        this.controller = controller;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The controller has no ON_ANY handler, so the ON_ANY pass does nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // With a logger present, stop runs only when the logger approves a call under that
            // name, which prevents duplicate calls for one event.
            if (!hasLogger || logger.approveCall("stop", 1)) {
                controller.stop();
            }
            return;
        }
    }
}
