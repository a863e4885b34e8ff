/*
 * Forwards lifecycle events to BaseApi: ON_DESTROY calls cancelAll, subject to the logger's
 * approval when a logger is given, while the onAny pass and all other events call nothing.
 */
package com.melrifen.app.common.net;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BaseApi_LifecycleAdapter implements GeneratedAdapter {

    final BaseApi mReceiver;

    BaseApi_LifecycleAdapter(BaseApi receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("cancelAll", 1)) {
                mReceiver.cancelAll();
            }
            return;
        }
    }
}
