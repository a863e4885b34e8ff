/*
 * Forwards lifecycle events to OrderMessageUtil: only ON_DESTROY invokes its onDestroy, and onAny
 * dispatches return at once. With a logger, the call runs only if approveCall accepts "onDestroy"
 * with type 1, letting the logger suppress a repeated call.
 */
package com.melrifen.app.business.supergroupbuy.utils;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class OrderMessageUtil_LifecycleAdapter implements GeneratedAdapter {

    final OrderMessageUtil target;

    OrderMessageUtil_LifecycleAdapter(OrderMessageUtil target) {
        this.target = target;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                target.onDestroy();
            }
        }
    }
}
