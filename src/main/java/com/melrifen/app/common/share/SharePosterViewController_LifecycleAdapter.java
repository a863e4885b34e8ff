/*
 * Forwards lifecycle events to a SharePosterViewController: ON_DESTROY calls stop() and every
 * other event is ignored. Calls made for any-event listeners return at once, and when a
 * MethodCallsLogger is given, stop runs only if the logger approves it.
 */
package com.melrifen.app.common.share;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class SharePosterViewController_LifecycleAdapter implements GeneratedAdapter {
  final SharePosterViewController mReceiver;

  SharePosterViewController_LifecycleAdapter(SharePosterViewController receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      // With no logger stop is called directly; otherwise the logger's approval decides.
      if (!hasLogger || logger.approveCall("stop", 1)) {
        mReceiver.stop();
      }
      return;
    }
  }
}
