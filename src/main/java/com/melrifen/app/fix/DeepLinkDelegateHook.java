/*
 * Replaces two DeepLinkDelegate launch calls with routing through DispatchHandler.
 * callIntent(Activity, Intent) goes to DispatchHandler.startIntent, and callTaskStackBuilder goes
 * to DispatchHandler.startFromStack. The advice binds the call arguments with args() and never
 * calls proceed(), so the library's own launch code does not run at these call sites.
 */
package com.melrifen.app.fix;

import android.app.Activity;
import android.content.Intent;

import androidx.core.app.TaskStackBuilder;

import com.melrifen.app.business.jump.deeplink.DispatchHandler;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class DeepLinkDelegateHook {
    public static DeepLinkDelegateHook instance = null;
    private static Throwable initError = null;
    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static void createInstance() {
        instance = new DeepLinkDelegateHook();
    }

    public static DeepLinkDelegateHook getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.melrifen.app.fix.DeepLinkDelegateHook", initError);
        }
        return instance;
    }

    /**
     * 将DeepLinkDelegate的跳转交给DispatchHandler处理
     */
    @Around("call(* com.rd.deeplinkdelegate.DeepLinkDelegate.callIntent(android.app.Activity, android.content.Intent)) && args(activity, intent)")
    public void hookDeepLink(ProceedingJoinPoint joinPoint, Activity activity, Intent intent) {
        // activity and intent arrive already bound by args(activity, intent), in the same order as
        // in the pointcut signature.
        DispatchHandler.startIntent(activity, intent);
    }

    @Around("call(* com.rd.deeplinkdelegate.DeepLinkDelegate.callTaskStackBuilder(androidx.core.app.TaskStackBuilder)) && args(taskStackBuilder)")
    public void hookTaskStackBuilder(ProceedingJoinPoint joinPoint, TaskStackBuilder taskStackBuilder) {
        // Same pattern as above: the builder is passed on unchanged and the original call is
        // skipped.
        DispatchHandler.startFromStack(taskStackBuilder);
    }
}
