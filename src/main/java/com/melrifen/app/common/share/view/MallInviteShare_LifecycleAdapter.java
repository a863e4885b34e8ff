/*
 * Routes lifecycle events to MallInviteShare, calling clear on ON_DESTROY and ignoring every other
 * event, including onAny dispatches. With a logger present, clear runs only when the logger
 * approves it, so one dispatch cannot invoke it twice.
 */
package com.melrifen.app.common.share.view;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Dispatches lifecycle events to the annotated methods of {@link MallInviteShare}.
 */
public class MallInviteShare_LifecycleAdapter implements GeneratedAdapter {

    final MallInviteShare host;

    MallInviteShare_LifecycleAdapter(MallInviteShare host) {
        this.host = host;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }

        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("clear", 1)) {
                host.clear();
            }
            return;
        }
    }
}
