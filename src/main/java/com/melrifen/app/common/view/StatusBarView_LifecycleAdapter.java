/*
 * Routes lifecycle events to StatusBarView's handlers: ON_RESUME to onUiResume and ON_DESTROY to
 * onUiDestroy. When a MethodCallsLogger is passed, a handler runs only if the logger approves the
 * call.
 */
package com.melrifen.app.common.view;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class StatusBarView_LifecycleAdapter implements GeneratedAdapter {
    final StatusBarView view;

    StatusBarView_LifecycleAdapter(StatusBarView view) {
        this.view = view;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // StatusBarView has no ON_ANY handlers, so that pass does nothing.
        if (onAny) {
            return;
        }

        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onUiResume", 1)) {
                this.view.onUiResume();
            }
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onUiDestroy", 1)) {
                this.view.onUiDestroy();
            }
        }

    }
}
