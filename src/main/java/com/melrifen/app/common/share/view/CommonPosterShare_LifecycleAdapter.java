/*
 * Dispatches lifecycle events to a CommonPosterShare. Only ON_DESTROY acts, by calling clear(),
 * and any-event dispatch returns at once. When a MethodCallsLogger is given, clear() runs only if
 * the logger approves the call.
 */
package com.melrifen.app.common.share.view;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class CommonPosterShare_LifecycleAdapter implements GeneratedAdapter {
  final CommonPosterShare mReceiver;

  CommonPosterShare_LifecycleAdapter(CommonPosterShare receiver) {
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
      if (!hasLogger || logger.approveCall("clear", 1)) {
        mReceiver.clear();
      }
      return;
    }
  }
}
