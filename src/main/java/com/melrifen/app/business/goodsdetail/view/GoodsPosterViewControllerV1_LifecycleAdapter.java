/*
 * Forwards lifecycle events to GoodsPosterViewControllerV1 through a direct call instead of
 * annotation lookup. Only ON_DESTROY on the non-onAny pass reaches controller.stop().
 */
package com.melrifen.app.business.goodsdetail.view;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class GoodsPosterViewControllerV1_LifecycleAdapter implements GeneratedAdapter {
    final GoodsPosterViewControllerV1 controller;

    GoodsPosterViewControllerV1_LifecycleAdapter(GoodsPosterViewControllerV1 controller) {
        this.controller = controller;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (!onAny) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                // With no logger, stop always runs. With a logger, it runs only when approveCall
                // accepts the name "stop" with call type 1.
                if (!hasLogger || logger.approveCall("stop",1)) {
                    controller.stop();
                }
            }
        }
    }
}
