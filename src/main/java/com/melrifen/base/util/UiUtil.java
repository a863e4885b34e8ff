/*
 * Keeps the older name UiUtil. isActivityInvalid forwards to isActivityFinishing, and
 * dpToPxWithContext forwards to the Context-taking dpToPx.
 */
package com.melrifen.base.util;

import android.app.Activity;
import android.content.Context;

/**
 * AndroidUtil 的旧名字
 */
public class UiUtil extends AndroidUtil {

    public static boolean isActivityInvalid(Activity activity) {
        return isActivityFinishing(activity);
    }

    public static int dpToPxWithContext(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
