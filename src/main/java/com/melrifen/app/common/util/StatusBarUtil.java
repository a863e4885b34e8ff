/*
 * Switches the status bar to dark icons and text. On Android 6.0+ it sets the platform
 * light-status-bar flag, and on Xiaomi and Meizu devices it also sets vendor flags through
 * reflection. setDarkStatusBar chooses the modes and setStatusBarMode dispatches by number. The
 * vendor methods return false when the reflected fields or methods are missing or throw, and those
 * exceptions are swallowed.
 */
package com.melrifen.app.common.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {

    /**
     * 设置黑色状态栏及背景
     */
    public static boolean setActivityDarkStatusBar(Activity activity) {
        if (activity == null) {
            return false;
        }
        return setDarkStatusBar(activity.getWindow());
    }

    public static boolean setDarkStatusBar(Window window) {
        boolean ret = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Results are OR-ed, so true means at least one approach took effect. On a Xiaomi
                // device running 6.0+, both mode 3 and mode 1 run.
                ret |= setStatusBarMode(window, 3);
            }
            if (isXiaomi()) {
                ret |= setStatusBarMode(window, 1);
            } else if (isMeizu()) {
                ret |= setStatusBarMode(window, 2);
            }
        } catch (Exception e) {
        }

        return ret;
    }

    public static boolean setStatusBarMode(Window window, int mode) {
        boolean ret = false;
        if (window == null) {
            return false;
        }
        // Mode 1 is MIUI, 2 is Meizu and 3 is the platform flag. Any other number changes nothing
        // and returns false.
        if (mode == 1) {
            ret = setMiuiDarkMode(window, true);
        } else if (mode == 2) {
            ret = setMeizuDarkMode(window, true);
        } else if (mode == 3) {
            // Replaces the whole visibility value with this single flag, so any other system UI
            // flags on the decor view are cleared.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);// 状态栏字体灰色
            ret = true;
        }
        return ret;
    }

    public static boolean setMeizuDarkMode(Window window, boolean darkMode) {
        boolean ret = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The bit comes from a static field, read with null, and the flags from an
                // instance field of the window's LayoutParams. The changed params only take effect
                // once they are set back on the window.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (darkMode) {
                    value |= bit;
                } else {
                    // Clearing removes only this bit and keeps the other Meizu flag bits.
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                ret = true;
            } catch (Exception e) {
            }
        }
        return ret;
    }

    public static boolean setMiuiDarkMode(Window window, boolean darkMode) {
        boolean ret = false;
        if (window != null) {
            Class<? extends Window> clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                // setExtraFlags(value, mask) changes only the bits in the mask: passing the flag
                // as both arguments sets it, and passing 0 with it clears it.
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkMode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                ret = true;
            } catch (Exception e) {
                // If the MIUI class, field or method is missing, the platform flag step below is
                // skipped as well.
                return false;
            }

            try {
                // On 6.0+ the platform flag is also set or cleared, again replacing all visibility
                // flags. A failure here leaves ret true.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (darkMode) {
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);// 状态栏字体灰色
                    } else {
                        window.getDecorView().setSystemUiVisibility(0);
                    }
                }
            } catch (Exception e) {
            }
        }
        return ret;
    }

    /**
     * 判断是否为小米
     *
     * @return boolean 是否为小米
     */
    public static boolean isXiaomi() {
        return Build.MANUFACTURER.equalsIgnoreCase("Xiaomi");
    }

    /**
     * 判断是否为魅族
     *
     * @return boolean 是否为魅族
     */
    public static boolean isMeizu() {
        return Build.MANUFACTURER.equalsIgnoreCase("Meizu");
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's dimension by name. If it is not found the id is 0, and
        // getDimensionPixelSize then throws Resources.NotFoundException.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }
}
