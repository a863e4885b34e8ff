/*
 * Static shortcuts that forward every lookup to ResourceUtil; results depend only on the id and
 * the application's resources.
 */
package com.melrifen.app.common.util;

import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

/**
 * Resource lookups through the application context (see {@link ResourceUtil}).
 */
public class ResourceUtils {
    public static String getString(int id) {
        return ResourceUtil.getStringRes(id);
    }

    public static String getFormattedString(int id, Object... args) {
        return ResourceUtil.getFormattedString(id, args);
    }

    /**
     * Same call as getFormattedString; args fill the placeholders of the string with this id.
     */
    public static String formatString(int id, Object... args) {
        return ResourceUtil.getFormattedString(id, args);
    }

    public static String[] getStringArray(int id) {
        return ResourceUtil.getStringArrayRes(id);
    }

    @ColorInt
    public static int getColor(int id) {
        return ResourceUtil.getColorRes(id);
    }

    public static Drawable getDrawable(int id) {
        return ResourceUtil.getDrawableRes(id);
    }

    public static int getDimension(int id) {
        return ResourceUtil.getDimen(id);
    }

    /**
     * Makes the same ResourceUtil.getDimen call as getDimension, so both return the same int.
     */
    public static int getDimensionPixelSize(int id) {
        return ResourceUtil.getDimen(id);
    }
}
