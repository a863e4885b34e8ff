/*
 * Guards three TelephonyManager reads at every woven call site: getSubscriberId, getDeviceId and
 * getSimSerialNumber. Each advice logs under tag "test", runs the real call, and returns an empty
 * string if that call throws SecurityException. Other exceptions pass through unchanged, so
 * callers must still treat "" as a possible result.
 */
package com.melrifen.app.fix;

import com.melrifen.base.util.LogUtil;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class DeviceIdFix {
    public static DeviceIdFix instance = null;
    private static Throwable initError = null;
    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static void createInstance() {
        instance = new DeviceIdFix();
    }

    public static DeviceIdFix getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.melrifen.app.fix.DeviceIdFix", initError);
        }
        return instance;
    }

    /**
     * 获取SubscriberId时可能会出现SecurityException
     */
    @Around("com.melrifen.app.fix.DeviceIdFix.callGetSubscriberIdSecurityException()")
    public Object hookGetSubscriberId(ProceedingJoinPoint joinPoint) throws Throwable {
        LogUtil.error("test", "callGetSubscriberIdSecurityException() start");
        try {
            return joinPoint.proceed();
        } catch (SecurityException e) {
            return "";
        }
    }

    @Pointcut("call(* android.telephony.TelephonyManager.getSubscriberId())")
    public void callGetSubscriberIdSecurityException() {
    }

    /**
     * 获取DeviceId时可能会出现SecurityException
     */
    @Around("com.melrifen.app.fix.DeviceIdFix.callGetDeviceIdSecurityException()")
    public Object hookGetDeviceId(ProceedingJoinPoint joinPoint) throws Throwable {
        LogUtil.error("test", "callGetDeviceIdSecurityException() start");
        try {
            // proceed(getArgs()) passes the original arguments through unchanged. This covers both
            // the no-argument form and the slot-index overload that the (..) pointcut matches.
            return joinPoint.proceed(joinPoint.getArgs());
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Matches getDeviceId with any parameter list, unlike the other two pointcuts, which match
     * only the no-argument form.
     */
    @Pointcut("call(* android.telephony.TelephonyManager.getDeviceId(..))")
    public void callGetDeviceIdSecurityException() {

    }

    /**
     * 获取SimSerialNumber时可能会出现SecurityException
     */
    @Around("com.melrifen.app.fix.DeviceIdFix.callGetSimSerialNumberSecurityException()")
    public Object hookGetSimSerialNumber(ProceedingJoinPoint joinPoint) throws Throwable {
        LogUtil.error("test", "callGetSimSerialNumberSecurityException() start");
        try {
            return joinPoint.proceed();
        } catch (SecurityException e) {
            return "";
        }
    }

    @Pointcut("call(* android.telephony.TelephonyManager.getSimSerialNumber())")
    public void callGetSimSerialNumberSecurityException() {

    }
}
