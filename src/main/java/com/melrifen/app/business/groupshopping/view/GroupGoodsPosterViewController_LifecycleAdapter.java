/*
 * Routes lifecycle events to GroupGoodsPosterViewController: ON_DESTROY calls its stop method, and
 * every other event, as well as the ON_ANY pass, does nothing.
 */
package com.melrifen.app.business.groupshopping.view;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class GroupGoodsPosterViewController_LifecycleAdapter implements GeneratedAdapter {
    final GroupGoodsPosterViewController mReceiver;

    GroupGoodsPosterViewController_LifecycleAdapter(GroupGoodsPosterViewController receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The receiver has no ON_ANY handler, so this pass does nothing.
        if(onAny) {
            ;
        } else {
            if(event == Lifecycle.Event.ON_DESTROY) {
                // Without a logger stop() runs directly. With one, it runs only when
                // logger.approveCall("stop", 1) returns true.
                if(!hasLogger || logger.approveCall("stop", 1)) {
                    this.mReceiver.stop();
                    // No other method of the receiver handles ON_DESTROY, so dispatch ends here.
                    return;
                }
            }

        }
    }

}
