/*
 * AspectJ around-closure: when the aspect proceeds, run unpacks the state array built in
 * newHandler and calls createHandler, reading the stored state rather than its run argument.
 */
package com.mob.tools;

import android.os.Handler;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NewHandlerClosure extends AroundClosure {
    public NewHandlerClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] _self_state = this.state;
        return MobHandlerThread.createHandler((String) _self_state[0], (Runnable) _self_state[1], (Handler.Callback) _self_state[2], (JoinPoint) _self_state[3]);
    }
}
