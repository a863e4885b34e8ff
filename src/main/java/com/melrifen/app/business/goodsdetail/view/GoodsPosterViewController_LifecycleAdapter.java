/*
 * Forwards lifecycle events to a GoodsPosterViewController, calling its stop method when the owner
 * reaches ON_DESTROY.
 */
package com.melrifen.app.business.goodsdetail.view;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class GoodsPosterViewController_LifecycleAdapter implements GeneratedAdapter {
  final GoodsPosterViewController controller;

  GoodsPosterViewController_LifecycleAdapter(GoodsPosterViewController controller) {
    this.controller = controller;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // Calls flagged onAny are ignored, so only the specific-event pass acts.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      // Without a logger, stop runs directly; otherwise the logger decides whether to allow this
      // stop call.
      if (!hasLogger || logger.approveCall("stop", 1)) {
        controller.stop();
      }
      return;
    }
  }
}
