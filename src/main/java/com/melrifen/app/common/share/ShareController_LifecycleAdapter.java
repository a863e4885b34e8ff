/*
 * Forwards lifecycle events to ShareController. For ON_DESTROY, outside the onAny pass, it calls
 * clear(). When a MethodCallsLogger is given, it calls clear() only if the logger approves the
 * "clear" call.
 */
package com.melrifen.app.common.share;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ShareController_LifecycleAdapter implements GeneratedAdapter {
   final ShareController controller;

   ShareController_LifecycleAdapter(ShareController controller) {
      this.controller = controller;
   }

   @Override
   public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
      boolean hasLogger;
      if (logger != null) {
         hasLogger = true;
      } else {
         hasLogger = false;
      }

      if (!onAny) {
         if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("clear", 1)) {
               this.controller.clear();
            }
         }
      }
   }
}
