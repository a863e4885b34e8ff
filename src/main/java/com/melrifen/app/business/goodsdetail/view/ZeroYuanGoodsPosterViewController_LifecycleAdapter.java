/*
 * Forwards the owner's ON_DESTROY event to stop() on the wrapped
 * ZeroYuanGoodsPosterViewController. Other events and calls flagged onAny are ignored. When a
 * MethodCallsLogger is given, stop() runs only if logger.approveCall agrees for "stop".
 */
package com.melrifen.app.business.goodsdetail.view;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ZeroYuanGoodsPosterViewController_LifecycleAdapter
    implements GeneratedAdapter
{

    ZeroYuanGoodsPosterViewController_LifecycleAdapter(ZeroYuanGoodsPosterViewController controller)
    {
        this.controller = controller;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger)
    {
        boolean hasLogger = false;
        if (logger != null)
            hasLogger = true;
        if (!onAny && event == Lifecycle.Event.ON_DESTROY && (!hasLogger || logger.approveCall("stop", 1)))
            controller.stop();
    }

    final ZeroYuanGoodsPosterViewController controller;
}
