// Stand-in for the ToastUtils library (com.hjq.toast; not served by any registry): one app-wide
// toast drawn in the set IToastStyle (or showing a set custom view), shown on the main thread.
package com.hjq.toast;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.hjq.toast.style.ToastBlackStyle;

public final class ToastUtils {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Application application;
    private static IToastStyle style = new ToastBlackStyle();
    private static View customView;
    private static Toast toast;

    private ToastUtils() {
    }

    public static void init(Application app) {
        init(app, style);
    }

    public static void init(Application app, IToastStyle toastStyle) {
        application = app;
        initStyle(toastStyle);
    }

    /** Whether the app may show notifications (toasts of some systems follow this). */
    public static boolean isNotificationEnabled(Context context) {
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void initStyle(IToastStyle toastStyle) {
        if (toastStyle != null) {
            style = toastStyle;
        }
        toast = null;
    }

    /** A custom view for the toast; null goes back to the styled text. */
    public static void setView(View view) {
        if (customView != view) {
            customView = view;
            toast = null;
        }
    }

    /** The toast as it is set up now (built on first use). */
    public static Toast getToast() {
        checkInit();
        if (toast == null) {
            toast = createToast();
        }
        return toast;
    }

    public static void show(final CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        checkInit();
        Runnable showIt = new Runnable() {
            @Override
            public void run() {
                Toast t = getToast();
                View v = t.getView();
                TextView message = v instanceof TextView ? (TextView) v
                        : v == null ? null : (TextView) v.findViewById(android.R.id.message);
                if (message != null) {
                    message.setText(text);
                } else {
                    t.setText(text);
                }
                t.setDuration(text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                t.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showIt.run();
        } else {
            HANDLER.post(showIt);
        }
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }

    private static void checkInit() {
        if (application == null) {
            throw new IllegalStateException("ToastUtils has not been initialized");
        }
    }

    @SuppressWarnings("deprecation")
    private static Toast createToast() {
        Toast t = new Toast(application);
        View view = customView;
        if (view == null) {
            TextView text = new TextView(application);
            text.setId(android.R.id.message);
            text.setTextColor(style.getTextColor());
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getTextSize());
            text.setPadding(style.getPaddingLeft(), style.getPaddingTop(), style.getPaddingRight(),
                    style.getPaddingBottom());
            text.setGravity(Gravity.CENTER);
            if (style.getMaxLines() > 0) {
                text.setMaxLines(style.getMaxLines());
            }
            GradientDrawable background = new GradientDrawable();
            background.setColor(style.getBackgroundColor());
            background.setCornerRadius(style.getCornerRadius());
            text.setBackground(background);
            text.setElevation(style.getZ());
            view = text;
        }
        t.setView(view);
        t.setGravity(style.getGravity(), style.getXOffset(), style.getYOffset());
        return t;
    }
}
