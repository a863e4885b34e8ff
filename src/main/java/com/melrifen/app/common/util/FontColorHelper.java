/*
 * Wraps text in an HTML font tag whose color attribute is the resolved color resource value,
 * reusing one static StringBuilder. A null context or a non-positive resource id returns the text
 * unchanged.
 */
package com.melrifen.app.common.util;

import android.content.Context;

public class FontColorHelper {
    private static StringBuilder sharedBuilder;

    public static String colorText(Context context, String text, int color) {
        if (context == null || color <= 0) {
            return text;
        }

        if (sharedBuilder == null) {
            sharedBuilder = new StringBuilder(32);
        } else {
            sharedBuilder.setLength(0);
        }

        sharedBuilder.append("<font color='").append(context.getResources().getColor(color)).append("'>").append(text).append("</font>");
        return sharedBuilder.toString();
    }
}
