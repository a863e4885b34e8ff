package com.melrifen.app.business.groupshopping.view;

import android.arch.lifecycle.d;
import android.arch.lifecycle.f;
import android.arch.lifecycle.l;

public class GroupGoodsPosterViewController_LifecycleAdapter implements android.arch.lifecycle.c {
    final GroupGoodsPosterViewController mReceiver;

    GroupGoodsPosterViewController_LifecycleAdapter(GroupGoodsPosterViewController receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void a(f owner, d.a event, boolean onAny, l logger) {
        boolean hasLogger = logger != null;
        // Only ON_DESTROY is handled. The any-event pass and every other event do nothing.
        if(onAny) {
            ;
        } else {
            if(event == d.a.ON_DESTROY) {
                // Without a logger stop() runs directly. With one, it runs only when
                // logger.a("stop", 1) returns true.
                if(!hasLogger || logger.a("stop", 1)) {
                    this.mReceiver.stop();
                    return;
                }
            }

        }
    }

}
