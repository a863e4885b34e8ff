/*
 * Lifecycle adapter that forwards only ON_DESTROY to the controller's stop. ON_ANY dispatches
 * return at once, and when a logger is given, approveCall decides whether stop runs so it is not
 * called twice for one event.
 */
package com.melrifen.app.business.popularize.view;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class InvitePosterController_LifecycleAdapter implements GeneratedAdapter {

    final InvitePosterController target;

    InvitePosterController_LifecycleAdapter(InvitePosterController invitePosterController) {
        this.target = invitePosterController;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }

        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("stop", 1)) {
                target.stop();
            }
            return;
        }
    }
}
