/*
 * Forwards lifecycle events to the ZeroYuanGoodsShare it wraps. Only ON_DESTROY triggers clear,
 * and any-event dispatches are ignored. When a MethodCallsLogger is present, clear runs only if
 * the logger approves the call.
 */
package com.melrifen.app.common.share.view;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ZeroYuanGoodsShare_LifecycleAdapter implements GeneratedAdapter {

    final ZeroYuanGoodsShare share;

    ZeroYuanGoodsShare_LifecycleAdapter(ZeroYuanGoodsShare share) {
        this.share = share;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
                            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("clear", 1)) {
                share.clear();
            }
        }
    }
}
