/*
 * Forwards a lifecycle owner's ON_DESTROY event to the controller's clear method, and ignores the
 * catch-all pass and every other event.
 */
package com.melrifen.app.common.viewimage;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ViewBigImageAnimController_LifecycleAdapter implements GeneratedAdapter {

    final ViewBigImageAnimController controller;

    ViewBigImageAnimController_LifecycleAdapter(ViewBigImageAnimController controller) {
        this.controller = controller;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
            boolean onAny, MethodCallsLogger logger) {
        final boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // approveCall returns false for a name this logger has already recorded, so clear runs
            // at most once per dispatch.
            if (!hasLogger || logger.approveCall("clear", 1)) {
                controller.clear();
            }
            return;
        }
    }
}
