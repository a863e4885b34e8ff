/*
 * Forwards lifecycle events to a DefaultWebTopBarBtnCallback. Only ON_DESTROY invokes its
 * onDestroy; calls flagged onAny and all other events do nothing.
 */
package com.melrifen.app.business.web.view;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class DefaultWebTopBarBtnCallback_LifecycleAdapter implements GeneratedAdapter {

    final DefaultWebTopBarBtnCallback target;

    DefaultWebTopBarBtnCallback_LifecycleAdapter(DefaultWebTopBarBtnCallback receiver) {
        this.target = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // With a logger present, approveCall stops onDestroy from running twice for the same
            // event.
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                target.onDestroy();
            }
            return;
        }
    }
}
