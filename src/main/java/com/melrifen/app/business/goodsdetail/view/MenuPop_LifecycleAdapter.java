/*
 * Forwards lifecycle events to MenuPop, acting only on ON_DESTROY by calling onDestroy. When a
 * MethodCallsLogger is supplied, onDestroy runs only if the logger approves the call.
 */
package com.melrifen.app.business.goodsdetail.view;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MenuPop_LifecycleAdapter
        implements GeneratedAdapter {

    final MenuPop menuPop;

    MenuPop_LifecycleAdapter(MenuPop menuPop) {
        this.menuPop = menuPop;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // MenuPop declares no ON_ANY handler, so the any-event pass returns at once.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                menuPop.onDestroy();
            }
        }
    }
}
