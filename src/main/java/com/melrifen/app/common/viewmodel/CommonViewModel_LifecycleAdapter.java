/*
 * Dispatches lifecycle events to CommonViewModel: ON_RESUME to appFront, ON_PAUSE to
 * appInBackground and ON_DESTROY to destroy. The catch-all pass and all other events do nothing.
 */
package com.melrifen.app.common.viewmodel;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class CommonViewModel_LifecycleAdapter implements GeneratedAdapter {

    final CommonViewModel viewModel;

    CommonViewModel_LifecycleAdapter(CommonViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
            boolean onAny, MethodCallsLogger logger) {
        final boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // When a logger is given, approveCall returns false for a method name it has already
            // recorded, so each method runs at most once per dispatch even if several adapters
            // reach it.
            if (!hasLogger || logger.approveCall("appFront", 1)) {
                viewModel.appFront();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("appInBackground", 1)) {
                viewModel.appInBackground();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("destroy", 1)) {
                viewModel.destroy();
            }
            return;
        }
    }
}
