/*
 * Forwards lifecycle events to LifecycleImageLoadingListener; only ON_DESTROY is passed on, and it
 * calls clear. The onAny pass is ignored. When a MethodCallsLogger is present, clear runs only if
 * the logger approves it, which keeps it from running twice for one event.
 */
package com.melrifen.app.common.util;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ScaleImageUtil_LifecycleImageLoadingListener_LifecycleAdapter implements GeneratedAdapter {
    final ScaleImageUtil.LifecycleImageLoadingListener receiver;

    ScaleImageUtil_LifecycleImageLoadingListener_LifecycleAdapter(ScaleImageUtil.LifecycleImageLoadingListener receiver) {
        this.receiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("clear", 1)) {
                this.receiver.clear();
            }
        }
    }
}
