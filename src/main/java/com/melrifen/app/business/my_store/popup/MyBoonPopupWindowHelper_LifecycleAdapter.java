/*
 * Forwards lifecycle events to MyBoonPopupWindowHelper. Only ON_DESTROY, and only outside the
 * ON_ANY pass, calls onClose. When a logger is passed, the call runs only if the logger approves
 * it.
 */
package com.melrifen.app.business.my_store.popup;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MyBoonPopupWindowHelper_LifecycleAdapter implements GeneratedAdapter {

    final  MyBoonPopupWindowHelper mReceiver;

    MyBoonPopupWindowHelper_LifecycleAdapter(MyBoonPopupWindowHelper receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The helper has no ON_ANY handler, so the ON_ANY pass has nothing to call.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onClose", 1)) {
                mReceiver.onClose();
            }
        }
    }
}
