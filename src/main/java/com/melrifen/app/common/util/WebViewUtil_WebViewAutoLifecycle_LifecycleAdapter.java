/*
 * Forwards lifecycle events to a WebViewAutoLifecycle: ON_RESUME calls resume, ON_PAUSE calls
 * pause and ON_DESTROY calls destroy, and other events are ignored. When a MethodCallsLogger is
 * given, each call runs only if the logger approves it.
 */
package com.melrifen.app.common.util;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class WebViewUtil_WebViewAutoLifecycle_LifecycleAdapter implements GeneratedAdapter {
  final WebViewUtil.WebViewAutoLifecycle mReceiver;

  WebViewUtil_WebViewAutoLifecycle_LifecycleAdapter(WebViewUtil.WebViewAutoLifecycle receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // Calls made for any-event listeners are ignored, since the receiver handles only these three
    // events.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_RESUME) {
      // Each branch returns after its handler, so each event reaches at most one method.
      if (!hasLogger || logger.approveCall("resume", 1)) {
        mReceiver.resume();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_PAUSE) {
      if (!hasLogger || logger.approveCall("pause", 1)) {
        mReceiver.pause();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      if (!hasLogger || logger.approveCall("destroy", 1)) {
        mReceiver.destroy();
      }
      return;
    }
  }
}
