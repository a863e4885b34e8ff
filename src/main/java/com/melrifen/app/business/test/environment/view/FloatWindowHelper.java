/*
 * Keeps one shared WindowManager and at most one floating window view in static fields, and
 * removes that view from the window manager on request.
 */
package com.melrifen.app.business.test.environment.view;

import android.content.Context;
import android.view.WindowManager;

import com.melrifen.app.tracer.ErrorReporter;

public class FloatWindowHelper {
    private static WindowManager windowManager;

    private static FloatWindowView floatWindow;

    /**
     * Fetched once from the first context passed in, then reused by every later call.
     */
    private static WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    public static void removeFloatWindow(Context context) {
        if (floatWindow != null) {
            WindowManager windowManager = getWindowManager(context);
            try {
                windowManager.removeView(floatWindow);
            } catch (Exception e) {
                ErrorReporter.reportThrowableIfNotNull(e);
            }
            // Cleared even when removal throws, so a later call does nothing.
            floatWindow = null;
        }
    }
}
