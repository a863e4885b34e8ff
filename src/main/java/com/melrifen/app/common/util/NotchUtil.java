/*
 * Detects whether the current screen has a notch by trying vendor-specific checks in turn and
 * stopping at the first one that reports true. The checks cover a Xiaomi gesture-navigation
 * setting, the MIUI ro.miui.notch property, and Huawei, Vivo and OPPO vendor APIs. On API 28 and
 * above there is also a final check of the platform DisplayCutout. The Huawei and Vivo probes use
 * reflection and log failures, and the MIUI probe prints their stack traces. Every probe answers
 * false or 0 when its vendor class, method or feature is absent.
 */
package com.melrifen.app.common.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Description: 刘海屏工具类
 */

public class NotchUtil {

    /**
     * Returns false at once for a finishing activity, before any window or system access.
     * Otherwise each check below runs only while ret is still false, so the first positive check
     * ends the chain.
     */
    public static boolean hasNotch(Activity activity) {
        if (AndroidUtil.isActivityFinishing(activity)) {
            return false;
        }
        boolean ret = false;
        // Only on devices whose manufacturer is Xiaomi does the force_fsg_nav_bar setting count.
        // On other makers this first step is skipped.
        if (isXiaomi()) {
            ret = isNavBarForced(activity);
        }
        if (!ret) {
            // getSystemPropertyInt returns 0 outside MIUI or when reflection fails, so only a
            // property value of exactly 1 counts as a notch.
            ret = (getSystemPropertyInt("ro.miui.notch", activity) == 1);
        }
        if (!ret) {
            ret = hasHuaweiNotch(activity);
        }
        if (!ret) {
            ret = hasOppoNotch(activity);
        }
        if (!ret) {
            ret = hasVivoNotch(activity);
        }
        if (!ret) {
            // The last resort works only on API 28 and above with an attached window. Otherwise
            // getDisplayCutout returns null and the result stays false.
            ret = (getDisplayCutout(activity) != null);
        }
        return ret;
    }

    /***
     * 获取刘海参数
     */
    public static DisplayCutout getDisplayCutout(Activity activity) {
        // getActivity().getWindow() is not null-checked, so the activity must have a window. Only
        // the decor view is guarded.
        View decor = activity.getWindow().getDecorView();
        if (decor != null) {
            if (Build.VERSION.SDK_INT >= 28) {
                // getRootWindowInsets returns null before the view is attached to a window, so
                // calling this too early reports no cutout.
                WindowInsets insets = decor.getRootWindowInsets();
                if (insets != null) {
                    return insets.getDisplayCutout();
                }
            }
        }
        return null;
    }

    /***
     * Vivo设备是否有刘海
     */
    public static boolean hasVivoNotch(Context context) {
        try {
            // The vendor class is loaded through the context's class loader. On devices without
            // it, ClassNotFoundException is thrown and the method falls through to false.
            Class<?> ftFeature = context.getClassLoader().loadClass("android.util.FtFeature");
            Method method = ftFeature.getMethod("isFeatureSupport", int.class);
            // Calls the static isFeatureSupport with the flag 32 and unboxes the result to a
            // boolean.
            boolean isFeatureSupport = (Boolean) method.invoke(ftFeature, 32);
            return isFeatureSupport;
        } catch (ClassNotFoundException e) {
            LogUtil.error("hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtil.error("hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            LogUtil.error("hasNotchAtVivo Exception");
        } catch (Throwable t) {
        }
        // Every failure path ends here, so a device without the Vivo API reports no notch instead
        // of throwing.
        return false;
    }

    /***
     * 获取华为设备是否有刘海
     */
    public static boolean hasHuaweiNotch(Context context) {
        try {
            Class<?> HwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The static method is invoked on the class object and its Boolean result is unboxed,
            // so a null return would raise an exception, which the catch blocks turn into false.
            boolean hasNotchInScreen = (Boolean) get.invoke(HwNotchSizeUtil);  //是否有刘海用这个属性判断
            return hasNotchInScreen;
        } catch (ClassNotFoundException e) {
            LogUtil.error("hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtil.error("hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            LogUtil.error("hasNotchAtHuawei Exception");
        } catch (Throwable t) {

        }
        return false;
    }

    /***
     * Oppo设备是否有刘海
     */
    public static boolean hasOppoNotch(Context context) {
        // A plain system-feature lookup without reflection, so it cannot fail the way the Huawei
        // and Vivo probes can.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }


    /***
     * 是否小米
     */
    public static boolean isXiaomi() {
        // Compares Build.MANUFACTURER without regard to case, so "Xiaomi" and "XIAOMI" both match.
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /***
     * MIUI下通过反射读取系统整型属性，非MIUI返回0
     */
    public static int getSystemPropertyInt(String key, Activity context) {
        int ret = 0;

        // Only MIUI reads the property. Any other ROM returns the initial 0 without reflection.
        if (RomUtil.isMiui()) {
            try {
                Class SystemProperties = context.getClassLoader().loadClass("android.os.SystemProperties");
                //参数类型
                Class[] typeArgs = new Class[2];
                typeArgs[0] = String.class;
                typeArgs[1] = int.class;
                Method getInt = SystemProperties.getMethod("getInt", typeArgs);
                //参数
                Object[] valueArgs = new Object[2];
                valueArgs[0] = new String(key);
                // The second argument is the default that SystemProperties.getInt returns when the
                // key is unset, so an absent key gives 0, not a notch.
                valueArgs[1] = new Integer(0);
                ret = (Integer) getInt.invoke(SystemProperties, valueArgs);

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 系统设置 force_fsg_nav_bar 是否开启
     */
    public static boolean isNavBarForced(Context context) {
        // Settings.Global exists from API 17 (JELLY_BEAN_MR1). Older devices report false, and an
        // unset setting reads as 0, which also means false.
        if (Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.Global.getInt(context.getContentResolver(),
                    "force_fsg_nav_bar", 0) != 0;
        }
        return false;
    }
}
