package com.melrifen.base.util;

import android.app.Application;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

public class ToastUtil {

    private static Application application;
    private static boolean initialized;
    private static boolean initFailed;

    /**
     * 目前的toast样式
     */
    private static c.d.a.b_2 currentToast;
    private static boolean notificationEnabled;

    public static void setApplication(@NonNull Application application) {
        ToastUtil.application = application;
    }

    private static void initToast() {
        if (initialized || application == null) {
            return;
        }

        // This is set before the try so a failing init is never retried. It also makes the nested
        // call from the ToastStyles static block, which the first read of defaultStyle below
        // triggers, return at once instead of recursing.
        initialized = true;
        try {
            c.d.a.h.a(application, ToastStyles.defaultStyle);
            currentToast = ToastStyles.defaultStyle;
            notificationEnabled = c.d.a.h.b(application);
        } catch (Exception e) {
            // Recorded so updateToastConfig2 skips its work after a failed init.
            initFailed = true;
            e.printStackTrace();
        }
    }

    /**
     * 强制确保已初始化
     */
    static void ensureInit() {
        initToast();
    }

    public static void showToast(CharSequence charSequence) {
        showToast(charSequence, true);
    }

    public static void showToast(@NonNull CharSequence charSequence, boolean useDefaultStyle) {
        showToastInViewForced(null, charSequence, useDefaultStyle);
    }

    public static void showSimpleToast(CharSequence charSequence) {
        showSimpleToast(charSequence, true);
    }

    public static void showSimpleToast(@NonNull CharSequence charSequence, boolean useDefaultStyle) {
        showToastInView(null, charSequence, useDefaultStyle);
    }

    public static void showToastInView(View view, @NonNull CharSequence charSequence, boolean useDefaultStyle) {
        initToast();

        try {
            c.d.a.j.a_2 style = view == null ? ToastStyles.noViewStyle : ToastStyles.viewStyle;
            // useDefaultStyle overrides the style chosen by whether a view was given.
            setToastConfig(useDefaultStyle ? ToastStyles.defaultStyle : style);
            c.d.a.h.a(view);
            c.d.a.h.a(charSequence);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToastInViewForced(View view, @NonNull CharSequence charSequence, boolean useDefaultStyle) {
        initToast();

        try {
            c.d.a.j.a_2 style = view == null ? ToastStyles.noViewStyle : ToastStyles.viewStyle;
            setToastConfig(useDefaultStyle ? ToastStyles.defaultStyle : style);

            c.d.a.h.a(view);
            c.d.a.h.a(charSequence, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always switches to the default style before handing out the toast.
     */
    public static Toast getToast() {
        initToast();

        setToastConfig(ToastStyles.defaultStyle);
        return c.d.a.h.c();
    }

    public static void setToastConfig(c.d.a.b_2 config) {
        initToast();

        // Compared by identity, so the style is re-applied only when a different instance is
        // passed.
        if (currentToast != config) {
            c.d.a.h.a(config);
            currentToast = config;
        }
    }

    public static void updateToastConfig2(Application application) {
        initToast();
        if (initFailed) {
            // 初始化失败, 不执行下面的逻辑
            return;
        }

        boolean isEnabled = c.d.a.h.b(application);
        if (LogUtil.enabled) {
            LogUtil.error("test", "toast updateToastConfig() isEnabled:" + isEnabled + ", isNotificationEnabled:" + notificationEnabled);
        }

        // Re-applies the current style, or the default if none was set yet. This happens only when
        // the notification state read now differs from the one recorded at init or at the last
        // change.
        if (isEnabled != notificationEnabled) {
            c.d.a.b_2 config = currentToast;
            if (config == null) {
                config = ToastStyles.defaultStyle;
            }
            c.d.a.h.a(application, config);
            notificationEnabled = isEnabled;
        }
    }

    private static class ToastStyles {

        private static c.d.a.j.a_2 defaultStyle = new c.d.a.j.a_2() {
            @Override
            public int a() {
                return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            }

            @Override
            public int l() {
                return AndroidUtil.dpToPxSystem(30.0F);
            }

            @Override
            public int h() {
                return 6;
            }

            @Override
            public int j() {
                return 8;
            }

            @Override
            public int c() {
                return Color.WHITE;
            }

            @Override
            public float g() {
                return 12;
            }

            @Override
            public int m() {
                return 0x99000000;
            }
        };

        private static c.d.a.j.a_2 noViewStyle = new c.d.a.j.a_2() {

            @Override
            public int h() {
                return 6;
            }

            @Override
            public int j() {
                return 8;
            }

            @Override
            public int c() {
                return Color.WHITE;
            }

            @Override
            public float g() {
                return 12;
            }

            @Override
            public int m() {
                return 0x99000000;
            }
        };

        private static c.d.a.j.a_2 viewStyle = new c.d.a.j.a_2();

        static {
            // Runs after the three fields above are assigned. When this class is first loaded from
            // within initToast, initialized is already true and the call returns immediately.
            // Loaded from anywhere else, it starts the init.
            ToastUtil.ensureInit();
        }
    }
}
