/*
 * Static shortcuts that resolve resources through AppGlobal.getApplication(), so callers need no
 * Context. Lookups use the application's resources and configuration, not an activity theme. An
 * unknown id makes the framework throw Resources.NotFoundException.
 */
package com.melrifen.app.common.util;

import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

import com.melrifen.app.context.AppGlobal;

public class ResourceUtil {
    /**
     * Arguments fill the string's format placeholders; for example, "%1$d items" with 3 gives "3
     * items".
     */
    public static String getFormattedString(int id, Object... args) {
        return AppGlobal.getApplication().getString(id, args);
    }

    public static int getDimen(int id) {
        // Returns the dimension converted to whole pixels.
        return AppGlobal.getApplication().getResources().getDimensionPixelSize(id);
    }

    public static Drawable getDrawableRes(int id) {
        return AppGlobal.getApplication().getResources().getDrawable(id);
    }

    public static String getStringRes(int id) {
        return AppGlobal.getApplication().getString(id);
    }

    public static String[] getStringArrayRes(int id) {
        return AppGlobal.getApplication().getResources().getStringArray(id);
    }

    @ColorInt
    public static int getColorRes(int id) {
        return AppGlobal.getApplication().getResources().getColor(id);
    }
}
