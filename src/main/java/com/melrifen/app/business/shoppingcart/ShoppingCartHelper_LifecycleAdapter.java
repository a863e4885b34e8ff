/*
 * Forwards the owner's lifecycle events to ShoppingCartHelper, calling its onDestroy on ON_DESTROY
 * and nothing for other events.
 */
package com.melrifen.app.business.shoppingcart;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ShoppingCartHelper_LifecycleAdapter implements GeneratedAdapter {

    final ShoppingCartHelper helper;

    ShoppingCartHelper_LifecycleAdapter(ShoppingCartHelper helper) {
        this.helper = helper;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
            boolean hasAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // When hasAny is true, no helper method is called.
        if (hasAny) return;

        if (event == Lifecycle.Event.ON_DESTROY) {
            // With a logger, the call happens only if the logger approves this method for this
            // call type; without one, it is made directly.
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                helper.onDestroy();
            }
        }
    }
}
