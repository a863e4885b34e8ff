/*
 * Dispatches lifecycle events to ListLoadDataManager: ON_DESTROY calls clear and other events do
 * nothing. Calls made for the any-event pass return at once. When a MethodCallsLogger is passed,
 * clear runs only if the logger approves it.
 */
package com.melrifen.app.common.paging;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ListLoadDataManager_LifecycleAdapter implements GeneratedAdapter {

    final ListLoadDataManager manager;

    ListLoadDataManager_LifecycleAdapter(ListLoadDataManager manager) {
        this.manager = manager;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("clear", 1)) {
                manager.clear();
            }
            return;
        }
    }
}
