/*
 * Lifecycle dispatch adapter that maps resume, pause and destroy events onto the timer's resume,
 * pause and cancelAll, ignoring other events.
 */
package com.melrifen.app.common.timer;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class TaskTickTimer_LifecycleAdapter implements GeneratedAdapter {

    final TaskTickTimer timer;

    TaskTickTimer_LifecycleAdapter(TaskTickTimer timer) {
        this.timer = timer;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Nothing here listens to the any-event pass, so that pass does nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // When a logger is present, it lets each named method run only once per dispatch,
            // guarding against double calls.
            if (!hasLogger || logger.approveCall("resume", 1)) {
                timer.resume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("pause", 1)) {
                timer.pause();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("cancelAll", 1)) {
                timer.cancelAll();
            }
            return;
        }
    }
}
