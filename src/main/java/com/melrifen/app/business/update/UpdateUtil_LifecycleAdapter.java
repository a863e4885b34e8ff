/*
 * Forwards lifecycle events from the activity to its UpdateUtil observer: only ON_DESTROY is acted
 * on, calling clear(), and calls flagged as on-any are ignored.
 */
package com.melrifen.app.business.update;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class UpdateUtil_LifecycleAdapter implements GeneratedAdapter {

    final UpdateUtil updateUtil;

    UpdateUtil_LifecycleAdapter(UpdateUtil updateUtil) {
        this.updateUtil = updateUtil;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // With a logger present, clear() runs only when the logger approves the call.
            if (!hasLogger || logger.approveCall("clear", 1)) {
                updateUtil.clear();
            }
        }
    }
}
