/*
 * Forwards lifecycle events to the controller: only ON_DESTROY calls onDestroy, and calls marked
 * onAny are ignored.
 */
package com.melrifen.app.business.refund.base;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class SelectPicturesViewController_LifecycleAdapter implements GeneratedAdapter {
  final SelectPicturesViewController controller;

  SelectPicturesViewController_LifecycleAdapter(SelectPicturesViewController controller) {
    this.controller = controller;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    int version = logger != null ? 1 : 0;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      // When a logger is present, approveCall must agree first, which keeps onDestroy from running
      // twice for one event.
      if (version == 0 || logger.approveCall("onDestroy", 1)) {
        controller.onDestroy();
      }
      return;
    }
  }
}
