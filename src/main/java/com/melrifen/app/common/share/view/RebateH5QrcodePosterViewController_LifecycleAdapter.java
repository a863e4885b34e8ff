/*
 * Routes lifecycle events to a RebateH5QrcodePosterViewController: on ON_DESTROY it calls stop(),
 * unless a logger is given and does not approve a call named stop; onAny calls return at once and
 * other events are ignored, so pending poster work is disposed only on destroy or by a direct
 * stop().
 */
package com.melrifen.app.common.share.view;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class RebateH5QrcodePosterViewController_LifecycleAdapter implements GeneratedAdapter {

    final RebateH5QrcodePosterViewController mReceiver;

    RebateH5QrcodePosterViewController_LifecycleAdapter(RebateH5QrcodePosterViewController receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("stop", 1)) {
                mReceiver.stop();
            }
            return;
        }
    }
}
