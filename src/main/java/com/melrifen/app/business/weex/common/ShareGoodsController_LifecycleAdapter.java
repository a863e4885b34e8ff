/*
 * Passes lifecycle events on to ShareGoodsController. Only ON_DESTROY is handled, and it calls
 * clear; the ON_ANY pass returns at once. When a MethodCallsLogger is given, clear runs only if
 * the logger approves the call, so one event cannot run it twice.
 */
package com.melrifen.app.business.weex.common;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ShareGoodsController_LifecycleAdapter implements GeneratedAdapter {

    final ShareGoodsController controller;

    ShareGoodsController_LifecycleAdapter(ShareGoodsController controller) {
        this.controller = controller;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
                                       boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("clear", 1)) {
                controller.clear();
            }
            return;
        }
    }
}
