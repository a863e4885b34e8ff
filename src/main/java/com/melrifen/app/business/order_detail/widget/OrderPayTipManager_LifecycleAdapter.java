/*
 * Routes lifecycle events to OrderPayTipManager through the GeneratedAdapter interface. ON_DESTROY
 * calls clear, every other event does nothing, and the onAny pass returns at once.
 */
package com.melrifen.app.business.order_detail.widget;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class OrderPayTipManager_LifecycleAdapter implements GeneratedAdapter {

    final OrderPayTipManager manager;

    OrderPayTipManager_LifecycleAdapter(OrderPayTipManager manager) {
        this.manager = manager;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // Without a logger, clear runs directly. With one, it runs only when the logger
            // approves the call.
            if (!hasLogger || logger.approveCall("clear", 1)) {
                manager.clear();
            }
            return;
        }
    }
}
