/*
 * Routes lifecycle events from the owner to MallInvitePosterController, and only ON_DESTROY is
 * handled, by calling stop. Dispatches flagged onAny return at once. When a logger is supplied,
 * stop runs only if the logger approves the call, which keeps one dispatch from invoking it twice.
 */
package com.melrifen.app.common.share.view;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Dispatches lifecycle events to the annotated methods of {@link MallInvitePosterController}.
 */
public class MallInvitePosterController_LifecycleAdapter implements GeneratedAdapter {

    final MallInvitePosterController host;

    MallInvitePosterController_LifecycleAdapter(MallInvitePosterController host) {
        this.host = host;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }

        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("stop", 1)) {
                host.stop();
            }
            return;
        }
    }
}
