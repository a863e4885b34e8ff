/*
 * Generated bridge that forwards lifecycle events to RebateGoodsShareHelper. It acts only on
 * ON_DESTROY, by calling clear(), and ignores ON_ANY passes because the helper declares no ON_ANY
 * method.
 */
package com.melrifen.app.business.rebate.helper;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class RebateGoodsShareHelper_LifecycleAdapter implements GeneratedAdapter {
  final RebateGoodsShareHelper helper;

  RebateGoodsShareHelper_LifecycleAdapter(RebateGoodsShareHelper helper) {
    this.helper = helper;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      // Without a logger, clear() always runs; with one, it runs only if the logger approves this
      // call.
      if (!hasLogger || logger.approveCall("clear", 1)) {
        helper.clear();
      }
    }
  }
}
