/*
 * Routes lifecycle events to MaterialDownloadShareController: only ON_DESTROY leads to
 * controller.onDestroy(), and nothing happens when hasLastCalledApi is true. When a
 * MethodCallsLogger is supplied, the call is made only if logger.approveCall("onDestroy", 1)
 * allows it.
 */
package com.melrifen.app.business.material.common;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MaterialDownloadShareController_LifecycleAdapter implements GeneratedAdapter {

    final MaterialDownloadShareController controller;

    MaterialDownloadShareController_LifecycleAdapter(MaterialDownloadShareController controller) {
        this.controller = controller;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean hasLastCalledApi, MethodCallsLogger logger) {
        final boolean hasLogger = logger != null;
        if (hasLastCalledApi) {
            return;
        }

        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                controller.onDestroy();
            }
            return;
        }
    }
}
