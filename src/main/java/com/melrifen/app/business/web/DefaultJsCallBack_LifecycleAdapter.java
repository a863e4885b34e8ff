/*
 * Forwards lifecycle events to DefaultJsCallBack without reflection: only ON_DESTROY calls
 * clear(), and onAny dispatches are ignored. When a MethodCallsLogger is given, clear() runs only
 * if the logger approves the call, which keeps one event from invoking it twice.
 */
package com.melrifen.app.business.web;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * ADAPTER: apt生成，请勿随意修改
 */
public class DefaultJsCallBack_LifecycleAdapter implements GeneratedAdapter {
    final DefaultJsCallBack mReceiver;

    DefaultJsCallBack_LifecycleAdapter(DefaultJsCallBack receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        final boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("clear", 1)) {
                mReceiver.clear();
            }
        }
    }
}
