/*
 * Forwards lifecycle events to the controller: ON_DESTROY triggers clear, ON_RESUME triggers
 * onResume and ON_PAUSE triggers onPause, and each branch returns, so one event makes at most one
 * call.
 */
package com.melrifen.app.business.search.common;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class SearchPasteBoardViewController_LifecycleAdapter implements GeneratedAdapter {
  final SearchPasteBoardViewController mReceiver;

  SearchPasteBoardViewController_LifecycleAdapter(SearchPasteBoardViewController receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // The onAny pass is ignored; only the pass for a specific event dispatches anything.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      // Without a logger the call always runs; with one, it runs only when approveCall allows it.
      if (!hasLogger || logger.approveCall("clear", 1)) {
        mReceiver.clear();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_RESUME) {
      if (!hasLogger || logger.approveCall("onResume", 1)) {
        mReceiver.onResume();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_PAUSE) {
      if (!hasLogger || logger.approveCall("onPause", 1)) {
        mReceiver.onPause();
      }
      return;
    }
  }
}
