/*
 * Sends lifecycle events to a WebViewAutoLifecycle observer. ON_RESUME, ON_PAUSE and ON_DESTROY
 * each call the matching method, while other events and the any-event pass do nothing.
 */
package com.melrifen.app.common.webkit;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class WebViewUtil_WebViewAutoLifecycle_LifecycleAdapter implements GeneratedAdapter {

    final WebViewUtil.WebViewAutoLifecycle observer;

    WebViewUtil_WebViewAutoLifecycle_LifecycleAdapter(WebViewUtil.WebViewAutoLifecycle observer) {
        this.observer = observer;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // With a logger present, the method runs only if approveCall agrees; without one it
            // always runs.
            if (!hasLogger || logger.approveCall("resume", 1)) {
                observer.resume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("pause", 1)) {
                observer.pause();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("destroy", 1)) {
                observer.destroy();
            }
            return;
        }
    }

}
