/*
 * Routes lifecycle events from an owner to an ObserverRoundedImageView. It calls the view's clear
 * method on ON_DESTROY and ignores every other event, including the catch-all dispatch.
 */
package com.melrifen.app.business.popularize.poster;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ObserverRoundedImageView_LifecycleAdapter implements GeneratedAdapter {
    final ObserverRoundedImageView view;

    ObserverRoundedImageView_LifecycleAdapter(ObserverRoundedImageView view) {
        this.view = view;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }

        if (event == Lifecycle.Event.ON_DESTROY) {
            // Without a logger, clear always runs. With a logger, the logger's approval for
            // "clear" decides whether it runs.
            if (!hasLogger || logger.approveCall("clear", 1)) {
                view.clear();
            }
            return;
        }
    }
}
