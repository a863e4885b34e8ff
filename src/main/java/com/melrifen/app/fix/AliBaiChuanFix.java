/*
 * Wraps calls into UTDevice and UTCustomHitBuilder with AspectJ around-advice, so that chosen
 * exceptions from those calls become fallback return values instead of reaching the caller. Each
 * @Pointcut method only names a call site. The matching @Around method runs in place of that call,
 * calls proceed() to run the real call, and returns a substitute when it catches the listed
 * exception type. The static block creates the single instance that getInstance() hands out.
 */
package com.melrifen.app.fix;

import android.os.DeadObjectException;

import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.LogUtil;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

import java.util.HashMap;

@Aspect
public class AliBaiChuanFix {
    /**
     * Set once by the static initializer. It stays null if construction threw, and initError then
     * holds the cause.
     */
    public static AliBaiChuanFix instance = null;
    private static Throwable initError = null;

    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static void createInstance() {
        instance = new AliBaiChuanFix();
    }

    /**
     * Returns the single aspect instance. If creation failed, it throws NoAspectBoundException
     * carrying initError, so the original failure is visible instead of a bare null.
     */
    public static AliBaiChuanFix getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.melrifen.app.fix.AliBaiChuanFix", initError);
        }
        return instance;
    }

    /**
     * 获取信息时出现DeadObjectException
     */
    @Around("com.melrifen.app.fix.AliBaiChuanFix.uTDevice_getUtdidFix()")
    public Object hookGetUtdid(ProceedingJoinPoint joinPoint) throws Throwable {
        // Only DeadObjectException is caught, so any other throwable from proceed() still reaches
        // the caller. On a catch, a new RuntimeException is reported and a fixed placeholder
        // string is returned in place of the id.
        try {
            LogUtil.error("test", "uTDevice_getUtdidFix() start");
            return joinPoint.proceed();
        } catch (DeadObjectException throwable) {
            ErrorReporter.reportThrowableIfNotNull(new RuntimeException("ali baichuan uTDevice_getUtdidFix got a DeadObjectException"));
            return "ffffffffffffffffffffffff";
        }
    }

    @Pointcut("call(* com.ut.device.UTDevice.getUtdid(..))")
    public void uTDevice_getUtdidFix() {
    }

    @Around("com.melrifen.app.fix.AliBaiChuanFix.uTDevice_getUtdidForUpdateFix()")
    public Object hookGetUtdidForUpdate(ProceedingJoinPoint joinPoint) throws Throwable {
        try {
            LogUtil.error("test", "uTDevice_getUtdidForUpdateFix() start");
            return joinPoint.proceed();
        } catch (DeadObjectException throwable) {
            ErrorReporter.reportThrowableIfNotNull(new RuntimeException("ali baichuan uTDevice_getUtdidForUpdateFix got a DeadObjectException"));
            return "ffffffffffffffffffffffff";
        }
    }

    @Pointcut("call(* com.ut.device.UTDevice.getUtdidForUpdate(..))")
    public void uTDevice_getUtdidForUpdateFix() {
    }

    /**
     * One advice covers both getUtdidForSendData and getUtdidForBuildDeviceBinarys. A
     * NullPointerException from either yields an empty string, with no report and no log line.
     */
    @Around("com.melrifen.app.fix.AliBaiChuanFix.uTDevice_getUtdidForSendDataFix() ||" +
            "com.melrifen.app.fix.AliBaiChuanFix.uTDevice_getUtdidForBuildDeviceBinarysFix()")
    public Object hookNullSafe(ProceedingJoinPoint joinPoint) throws Throwable {
        try {
            return joinPoint.proceed();
        } catch (NullPointerException throwable) {
            return "";
        }
    }

    @Pointcut("call(* com.ut.device.UTDevice.getUtdidForSendData(..))")
    public void uTDevice_getUtdidForSendDataFix() {
    }

    @Pointcut("call(* com.ut.device.UTDevice.getUtdidForBuildDeviceBinarys(..))")
    public void uTDevice_getUtdidForBuildDeviceBinarysFix() {

    }

    @Around("com.melrifen.app.fix.AliBaiChuanFix.uTCustomHitBuilder_buildFix()")
    public Object hookBuildCustomHit(ProceedingJoinPoint joinPoint) throws Throwable {
        // A ClassCastException inside build() is reported and replaced by an empty HashMap, so the
        // caller still gets a map, just with no entries.
        try {
            LogUtil.error("test", "uTCustomHitBuilder_buildFix() start");
            return joinPoint.proceed();
        } catch (ClassCastException throwable) {
            ErrorReporter.reportThrowableIfNotNull(new RuntimeException("ali baichuan uTCustomHitBuilder_build got a ClassCastException"));
            return new HashMap<String, String>();
        }
    }

    @Pointcut("call(* com.ut.mini.UTCustomHitBuilder.build(..))")
    public void uTCustomHitBuilder_buildFix() {
    }
}
