/*
 * Sends lifecycle events to OrderListHelper: only ON_DESTROY reaches it, calling clear() when no
 * MethodCallsLogger is given or the logger approves the call. ON_ANY dispatches and all other
 * events do nothing.
 */
package com.melrifen.app.business.order.common;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class OrderListHelper_LifecycleAdapter implements GeneratedAdapter {
    final OrderListHelper mReceiver;

    OrderListHelper_LifecycleAdapter(OrderListHelper receiver) {
        mReceiver = receiver;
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
                mReceiver.clear();
            }
            return;
        }
    }
}
