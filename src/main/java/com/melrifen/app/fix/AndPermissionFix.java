/*
 * Intercepts three points in the AndPermission library. The two storage hooks answer
 * Test.storageWriteTest and Test.storageReadTest with true on Android Q (API 29) and above, and
 * run the library's own check below that. The bridge hook moves BridgeActivity.requests onto the
 * main thread and reports anything it throws, tagged with the calling page's Activity name. The
 * storage pointcuts use execution, so advice runs inside the library method; requests uses call,
 * so advice runs at each call site.
 */
package com.melrifen.app.fix;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.LogUtil;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class AndPermissionFix {
    public static AndPermissionFix instance = null;
    private static Throwable initError = null;

    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static void createInstance() {
        instance = new AndPermissionFix();
    }

    public static AndPermissionFix getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.melrifen.app.fix.AndPermissionFix", initError);
        }
        return instance;
    }


    /**
     * 权限兼容
     */
    @Around("com.melrifen.app.fix.AndPermissionFix.executionStorageWriteTest()")
    public Object hookStorageWriteTest(ProceedingJoinPoint joinPoint) throws Throwable {
        LogUtil.error("test", "executionStorageWriteTest() start");
        // From Q upward the library check is skipped and a boxed true is returned. Below Q,
        // proceed() runs the original write test.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        } else {
            return joinPoint.proceed();
        }
    }

    @Pointcut("execution(* com.yanzhenjie.permission.Test.storageWriteTest(android.content.Context))")
    public void executionStorageWriteTest() {
    }

    /**
     * 在主线程中执行权限请求，并上报出现的异常
     */
    @Around("com.melrifen.app.fix.AndPermissionFix.executionBridgeRequests()")
    public Object hookBridgeRequests(ProceedingJoinPoint joinPoint) {
        LogUtil.error("test", "executionBridgeRequests() start");
        // Arguments come from the intercepted requests(Context, Api, int, String[]) call, so
        // args[0] is whatever was passed as the Context parameter.
        Object[] args = joinPoint.getArgs();
        String page = "";
        // The first argument's getContext() is used only to put the Activity's simple name into error
        // reports. Otherwise page stays empty.
        if (args != null && args.length > 0 && args[0] instanceof com.yanzhenjie.permission.source.Source) {
            Context context = ((com.yanzhenjie.permission.source.Source) args[0]).getContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity != null) {
                    page = activity.getClass().getSimpleName();
                }
            }
        }
        // Copied into an effectively final local so that the anonymous Runnable can capture it.
        String finalPage = page;
        // The advice returns null at once, and the real requests() call runs later on the main
        // thread. Its result is never passed back to the caller, and its exceptions never reach
        // the caller.
        AppGlobal.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    joinPoint.proceed();
                } catch (Throwable throwable) {
                    // Only the original throwable's message is kept, joined directly to the page
                    // name. For example, message "boom" from MainActivity gives "...got a
                    // Exceptionboompage=MainActivity".
                    ErrorReporter.reportThrowableIfNotNull(new RuntimeException("com.yanzhenjie.permission.bridge.BridgeActivity.requests() got a Exception" + throwable.getMessage() + "page=" + finalPage));
                }
            }
        });
        return null;
    }

    @Pointcut("call(* com.yanzhenjie.permission.bridge.BridgeActivity.requests(android.content.Context, com.yanzhenjie.permission.bridge.Api, int, java.lang.String[]))")
    public void executionBridgeRequests() {
    }


    /**
     * 存储读权限兼容
     */
    @Around("com.melrifen.app.fix.AndPermissionFix.executionStorageReadTest()")
    public Object hookStorageReadTest(ProceedingJoinPoint joinPoint) throws Throwable {
        LogUtil.error("test", "executionStorageReadTest() start");
        // Same SDK gate as the write test: true from Q upward, the library's read test below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        } else {
            return joinPoint.proceed();
        }
    }

    @Pointcut("execution(* com.yanzhenjie.permission.Test.storageReadTest(android.content.Context))")
    public void executionStorageReadTest() {
    }
}
