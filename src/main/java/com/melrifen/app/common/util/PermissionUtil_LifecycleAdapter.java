/*
 * Forwards lifecycle events to PermissionUtil, calling clear on ON_DESTROY and nothing on any
 * other event.
 */
package com.melrifen.app.common.util;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Generated API 1 adapter class for a lifecycle observer.
 */
public class PermissionUtil_LifecycleAdapter implements GeneratedAdapter {
    final PermissionUtil permissionUtil;

    PermissionUtil_LifecycleAdapter(PermissionUtil permissionUtil) {
        this.permissionUtil = permissionUtil;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Calls flagged onAny are skipped because no PermissionUtil method is bound to ON_ANY.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // With a logger present, clear runs only if the logger approves the call.
            if (!hasLogger || logger.approveCall("clear", 1)) {
                permissionUtil.clear();
            }
        }
    }
}
