/*
 * Forwards lifecycle events to SGBMaterialDownloadVideoController: only ON_DESTROY invokes its
 * onDestroy, and onAny dispatches return immediately. With a logger present, the call happens only
 * if approveCall accepts "onDestroy" with type 1, so the logger can suppress a repeated call.
 */
package com.melrifen.app.business.supergroupbuy.view;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class SGBMaterialDownloadVideoController_LifecycleAdapter implements GeneratedAdapter {

    final SGBMaterialDownloadVideoController target;

    SGBMaterialDownloadVideoController_LifecycleAdapter(SGBMaterialDownloadVideoController target) {
        this.target = target;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                target.onDestroy();
            }
        }
    }
}
