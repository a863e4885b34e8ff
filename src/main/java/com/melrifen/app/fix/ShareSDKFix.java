package com.melrifen.app.fix;

import android.os.Handler;
import android.os.HandlerThread;

import com.melrifen.app.tracer.ErrorReporter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

/**
 * ShareSDK(MobTools)工作线程的修复：线程统一命名，创建Handler失败时不再返回null
 */
@Aspect
public class ShareSDKFix {
    public static ShareSDKFix instance = null;
    private static Throwable initError = null;

    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static void createInstance() {
        instance = new ShareSDKFix();
    }

    public static ShareSDKFix aspectOf() {
        if (instance == null) {
            throw new NoAspectBoundException("com.melrifen.app.fix.ShareSDKFix", initError);
        }
        return instance;
    }

    /**
     * ShareSDK的线程统一命名，便于在崩溃和卡顿日志中辨认
     */
    @Before("execution(com.mob.tools.MobHandlerThread+.new(..))")
    public void beforeConstructor(JoinPoint joinPoint) {
        Object target = joinPoint.getThis();
        if (target instanceof Thread) {
            Thread thread = (Thread) target;
            thread.setName("MobHandlerThread-" + thread.getId());
        }
    }

    /**
     * 等待被打断时newHandler会返回null，ShareSDK拿到后直接使用会崩溃，这时改在新的HandlerThread上创建Handler
     */
    @Around("execution(static android.os.Handler com.mob.tools.MobHandlerThread.newHandler(String, Runnable, android.os.Handler.Callback))"
            + " && args(name, beforeRun, callback)")
    public Object aroundNewHandler(ProceedingJoinPoint joinPoint, String name, final Runnable beforeRun, Handler.Callback callback) {
        Handler handler = null;
        try {
            handler = (Handler) joinPoint.proceed();
        } catch (Throwable e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
        if (handler != null) {
            return handler;
        }

        HandlerThread thread = new HandlerThread(name != null ? name : "MobHandlerThread") {
            @Override
            public void run() {
                // 与MobHandlerThread一致，在准备Looper之前执行
                if (beforeRun != null) {
                    try {
                        beforeRun.run();
                    } catch (Throwable t) {
                        ErrorReporter.reportThrowableIfNotNull(t);
                    }
                }
                super.run();
            }
        };
        thread.start();
        return new Handler(thread.getLooper(), callback);
    }
}
