/*
 * Routes lifecycle events to MaterialPosterViewController, acting only on ON_DESTROY by calling
 * stop. When a MethodCallsLogger is supplied, stop runs only if the logger approves the call.
 */
package com.melrifen.app.business.goodsdetail.view;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MaterialPosterViewController_LifecycleAdapter
        implements GeneratedAdapter {

    final MaterialPosterViewController controller;

    MaterialPosterViewController_LifecycleAdapter(MaterialPosterViewController controller) {
        this.controller = controller;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The controller has no ON_ANY handler, so the any-event pass does nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("stop", 1)) {
                controller.stop();
            }
        }
    }
}
