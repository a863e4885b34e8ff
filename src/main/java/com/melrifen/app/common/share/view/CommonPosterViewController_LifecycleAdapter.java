/*
 * Dispatches lifecycle events to a CommonPosterViewController. Only ON_DESTROY acts, by calling
 * stop(), and any-event dispatch returns at once. With a MethodCallsLogger present, stop() runs
 * only when the logger approves the call.
 */
package com.melrifen.app.common.share.view;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class CommonPosterViewController_LifecycleAdapter implements GeneratedAdapter {
  final CommonPosterViewController mReceiver;

  CommonPosterViewController_LifecycleAdapter(CommonPosterViewController receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    final boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      if (!hasLogger || logger.approveCall("stop", 1)) {
        mReceiver.stop();
      }
      return;
    }
  }
}
