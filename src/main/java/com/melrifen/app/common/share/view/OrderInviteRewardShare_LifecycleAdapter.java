/*
 * Routes lifecycle events to an OrderInviteRewardShare: ON_DESTROY calls its clear(), unless a
 * logger is present and refuses a call named clear; onAny calls return straight away, and other
 * events are ignored, so the references stay until destroy.
 */
package com.melrifen.app.common.share.view;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class OrderInviteRewardShare_LifecycleAdapter implements GeneratedAdapter {

    final OrderInviteRewardShare mReceiver;

    OrderInviteRewardShare_LifecycleAdapter(OrderInviteRewardShare receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("clear", 1)) {
                mReceiver.clear();
            }
            return;
        }
    }
}
