/*
 * Forwards lifecycle events to SecKillCalendarsController: only ON_RESUME leads to a call, to
 * appFront, and only when no logger is given or the logger approves the call; the any-event pass
 * returns without calling anything.
 */
package com.melrifen.app.common.calendar;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class SecKillCalendarsController_LifecycleAdapter implements GeneratedAdapter {
    final com.melrifen.app.common.calendar.SecKillCalendarsController controller;

    SecKillCalendarsController_LifecycleAdapter(com.melrifen.app.common.calendar.SecKillCalendarsController controller) {
        this.controller = controller;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
                            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("appFront", 1)) {
                controller.appFront();
            }
        }
    }
}
