/*
 * Starts a looper thread that creates one Handler on its own looper and hands it back through a
 * shared one-slot array. Construction reports a constructor join point to the ShareSDKFix aspect,
 * and run executes the optional beforeRun hook before the inherited looper loop, whose
 * onLooperPrepared callback fills the slot.
 */
package com.mob.tools;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.melrifen.app.fix.ShareSDKFix;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class HandlerLooperThread extends MobHandlerThread {
    private static JoinPoint.StaticPart constructorStaticPart = null;
    /**
     * One-slot array shared with the creating thread; its monitor guards slot 0 and carries the
     * wait/notify signal.
     */
    final Handler[] handlers;
    final Handler.Callback callback;
    final Runnable beforeRun;

    static {
        initStaticParts();
    }

    // 切面所用的连接点描述
    private static void initStaticParts() {
        Factory factory = new Factory("MobHandlerThread.java", HandlerLooperThread.class);
        constructorStaticPart = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("0", "com.mob.tools.MobHandlerThread$1",
                        "java.lang.Runnable:[Landroid.os.Handler;:android.os.Handler$Callback", "arg0:arg1:arg2", ""), 131);
    }

    HandlerLooperThread(Runnable beforeRun, Handler[] handlers, Handler.Callback callback) {
        this.beforeRun = beforeRun;
        this.handlers = handlers;
        this.callback = callback;
        JoinPoint joinPoint = Factory.makeJP(constructorStaticPart, this, this,
                new Object[]{this.beforeRun, this.handlers, this.callback});
        ShareSDKFix.aspectOf().beforeConstructor(joinPoint);
    }

    @Override
    protected void onLooperPrepared(Looper looper) {
        synchronized (handlers) {
            handlers[0] = new Handler(looper, callback);
            // Wakes createHandler, which waits on this same array until slot 0 is set.
            handlers.notifyAll();
        }
    }

    @Override
    public void run() {
        if(beforeRun != null){
            try {
                beforeRun.run();
            } catch (Throwable t) {
                Log.w("HandlerLooperThread", "beforeRun failed", t);
            }
        }

        super.run();
    }
}
