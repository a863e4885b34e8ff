/*
 * Shows toasts through the ToastUtils library, which is set up lazily on first use with the
 * Application given to setApplication. Each show call picks one of three shared styles, applies it
 * only if it differs from the last one applied, then sets the optional anchor view and shows the
 * text. Static flags record whether setup ran, whether it failed, and the notification-permission
 * state seen at setup. updateToastConfig uses that state to re-initialise the library when the
 * permission changes. wrap separately patches a Toast on Android 7.1 so a stale window token
 * cannot crash the app.
 */
package com.melrifen.base.util;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.hjq.toast.IToastStyle;
import com.hjq.toast.ToastUtils;
import com.hjq.toast.style.ToastBlackStyle;

import java.lang.reflect.Field;

public class ToastUtil {

    /**
     * Must be set before the first toast. While it is null, initToast does nothing, and later
     * calls try setup again.
     */
    private static Application application;
    private static boolean initialized;
    private static boolean initFailed;

    /**
     * 目前的toast样式
     */
    private static IToastStyle currentToast;
    /**
     * Permission state read at the last init; updateToastConfig compares the current state against
     * it.
     */
    private static boolean notificationEnabled;

    public static void setApplication(@NonNull Application application) {
        ToastUtil.application = application;
    }

    private static void initToast() {
        if (initialized || application == null) {
            return;
        }

        // Set before the try for two reasons: a failed setup is not retried, and the ToastStyles
        // initializer returns at once. That initializer calls ensureInit when the next line first
        // loads the class, so without this the library would be initialised twice.
        initialized = true;
        try {
            ToastUtils.init(application, ToastStyles.defaultStyle);
            currentToast = ToastStyles.defaultStyle;
            notificationEnabled = ToastUtils.isNotificationEnabled(application);
        } catch (Exception e) {
            // Recorded so updateToastConfig skips its work after a failed init.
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
            // With no view, noViewStyle is used; with a view, the plain viewStyle. useDefaultStyle
            // overrides both with the bottom-centred defaultStyle.
            ToastBlackStyle style = view == null ? ToastStyles.noViewStyle : ToastStyles.viewStyle;
            setToastConfig(useDefaultStyle ? ToastStyles.defaultStyle : style);
            ToastUtils.setView(view);
            ToastUtils.show(charSequence);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToastInViewForced(View view, @NonNull CharSequence charSequence, boolean useDefaultStyle) {
        initToast();

        try {
            ToastBlackStyle style = view == null ? ToastStyles.noViewStyle : ToastStyles.viewStyle;
            setToastConfig(useDefaultStyle ? ToastStyles.defaultStyle : style);

            ToastUtils.setView(view);
            ToastUtils.show(charSequence);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Toast getToast() {
        initToast();

        // Applies defaultStyle before returning the library's Toast, whatever style the last show
        // call used.
        setToastConfig(ToastStyles.defaultStyle);
        return ToastUtils.getToast();
    }

    /**
     * Android 7.1 上Toast显示时窗口token已失效会抛出BadTokenException导致崩溃，
     * 这里包装Toast内部的Handler把该异常拦下，其他版本原样返回
     */
    public static Toast wrap(Toast toast) {
        // Only API level 25 (N_MR1) is patched. A null toast or any other version is returned
        // unchanged.
        if (toast == null || Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
            return toast;
        }
        try {
            // Reaches the hidden mTN object and its mHandler through reflection. If either field
            // is absent, the exception is printed and the toast is returned unpatched.
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            final Handler handler = (Handler) handlerField.get(tn);
            // The replacement runs on the same Looper and forwards every message to the original
            // handler. Normal show and hide still work, and only BadTokenException is caught and
            // logged.
            handlerField.set(tn, new Handler(handler.getLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    try {
                        handler.dispatchMessage(msg);
                    } catch (WindowManager.BadTokenException e) {
                        LogUtil.error("test", "toast BadTokenException: " + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toast;
    }

    public static void setToastConfig(IToastStyle config) {
        initToast();

        // Styles are compared by reference, so reapplying the same shared style object skips
        // initStyle.
        if (currentToast != config) {
            ToastUtils.initStyle(config);
            currentToast = config;
        }
    }

    public static void updateToastConfig(Application application) {
        initToast();
        if (initFailed) {
            // 初始化失败, 不执行下面的逻辑
            return;
        }

        // Read fresh on every call. If it equals the value cached at the last init, nothing is
        // re-initialised.
        boolean isEnabled = ToastUtils.isNotificationEnabled(application);
        if (LogUtil.enabled) {
            LogUtil.error("test", "toast updateToastConfig() isEnabled:" + isEnabled + ", isNotificationEnabled:" + notificationEnabled);
        }

        if (isEnabled != notificationEnabled) {
            // Re-initialising with the current style, or defaultStyle if none has been applied,
            // keeps the look while the library picks up the changed permission.
            IToastStyle config = currentToast;
            if (config == null) {
                config = ToastStyles.defaultStyle;
            }
            ToastUtils.init(application, config);
            notificationEnabled = isEnabled;
        }
    }

    public static void showToast(Context context, String text, int duration) {
        showSimpleToast(text);
    }

    public static void showToastById(Context context, int id) {
        showToastResource(context, id);
    }

    public static void showToast(Context context, CharSequence text) {
        showSimpleToast(text);
    }

    public static void showToastResource(Context context, int id) {
        // A null context returns silently. Otherwise the string resource is resolved and shown
        // with the default style.
        if (context == null) {
            return;
        }
        showSimpleToast(context.getResources().getString(id));
    }

    private static class ToastStyles {

        /**
         * Bottom-centred, 30 dp above the edge, with white size-12 text on 0x99000000: black at
         * alpha 0x99, about 60% opacity. Corner radius is 6 and top padding is 8.
         */
        private static ToastBlackStyle defaultStyle = new ToastBlackStyle() {
            @Override
            public int getGravity() {
                return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            }

            @Override
            public int getYOffset() {
                return AndroidUtil.dpToPxSystem(30.0F);
            }

            @Override
            public int getCornerRadius() {
                return 6;
            }

            @Override
            public int getPaddingTop() {
                return 8;
            }

            @Override
            public int getTextColor() {
                return Color.WHITE;
            }

            @Override
            public float getTextSize() {
                return 12;
            }

            @Override
            public int getBackgroundColor() {
                return 0x99000000;
            }
        };

        /**
         * Same look as defaultStyle but without the gravity and offset overrides, so
         * ToastBlackStyle's own placement applies.
         */
        private static ToastBlackStyle noViewStyle = new ToastBlackStyle() {

            @Override
            public int getCornerRadius() {
                return 6;
            }

            @Override
            public int getPaddingTop() {
                return 8;
            }

            @Override
            public int getTextColor() {
                return Color.WHITE;
            }

            @Override
            public float getTextSize() {
                return 12;
            }

            @Override
            public int getBackgroundColor() {
                return 0x99000000;
            }
        };

        private static ToastBlackStyle viewStyle = new ToastBlackStyle();

        static {
            // Runs after the three style fields above are set. When triggered from inside
            // initToast, it returns at once because initialized is already true.
            ToastUtil.ensureInit();
        }
    }
}
