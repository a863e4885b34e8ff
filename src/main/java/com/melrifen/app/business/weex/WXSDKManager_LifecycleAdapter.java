/*
 * Routes Lifecycle events to WXSDKManager's resume, pause, stop and destroy handlers; other
 * events, and any ON_ANY pass, do nothing.
 */
package com.melrifen.app.business.weex;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class WXSDKManager_LifecycleAdapter implements GeneratedAdapter {

    final WXSDKManager manager;

    WXSDKManager_LifecycleAdapter(WXSDKManager manager) {
        this.manager = manager;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        // When a MethodCallsLogger is present, a handler runs only if the logger approves the
        // call, so one dispatch does not call the same handler twice; without a logger every
        // matching event calls it.
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                manager.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                manager.onPause();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStop", 1)) {
                manager.onStop();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                manager.onDestroy();
            }
            return;
        }
    }
}
