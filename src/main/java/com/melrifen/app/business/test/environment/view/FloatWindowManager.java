/*
 * Removes a floating view held in a static field from the system window manager, and reports
 * whether one is still held. The window manager is looked up once and cached. Removal clears the
 * reference even when detaching fails.
 */
package com.melrifen.app.business.test.environment.view;

import android.content.Context;
import android.view.WindowManager;

import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.tracer.ErrorReporter;

public class FloatWindowManager {
    private static WindowManager windowManager;
    private static FloatWindowView floatView;

    public static void removeFloatView(Context context) {
        if (floatView != null) {
            WindowManager wm = getWindowManager(context);
            try {
                // A failure here is reported rather than thrown, so the reference below is still
                // cleared.
                wm.removeView(floatView);
            } catch (Exception e) {
                ErrorReporter.reportIfNotNull(e);
            }
            floatView = null;
        }
    }

    public static boolean isShowing() {
        return floatView != null;
    }

    private static WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            // Cached from the first context passed in.
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    public static void dismiss() {
        // Uses the application context, so callers need none.
        removeFloatView(AppGlobal.getApplication());
        floatView = null;
    }
}
