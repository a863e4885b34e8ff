/*
 * Passes lifecycle events on to a FreeDuobaoShare. ON_ANY dispatches return at once, and only
 * ON_DESTROY leads anywhere, by calling its clear().
 */
package com.melrifen.app.common.share.view;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class FreeDuobaoShare_LifecycleAdapter implements GeneratedAdapter {

    final FreeDuobaoShare mReceiver;

    FreeDuobaoShare_LifecycleAdapter(FreeDuobaoShare receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
                            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // With a logger present, clear() runs only if the logger approves it for this event.
            // Without a logger it always runs.
            if (!hasLogger || logger.approveCall("clear", 1)) {
                mReceiver.clear();
            }
        }
    }
}
