/*
 * Lenient number parsing that returns the caller's default for null, empty or unparsable text
 * instead of throwing.
 */
package com.melrifen.base.util;

import android.text.TextUtils;

public class ParseUtil {

    public static int parseInt(String number, int defaultNum) {
        if (TextUtils.isEmpty(number)) {
            return defaultNum;
        }
        try {
            // Integer.valueOf rejects surrounding spaces and out-of-range values, so both " 12"
            // and 2147483648 yield the default.
            return Integer.valueOf(number);
        } catch (Exception e) {
        }
        return defaultNum;
    }

    public static double parseDouble(String number, double defaultNum) {
        if (TextUtils.isEmpty(number)) {
            return defaultNum;
        }
        try {
            // Double.valueOf trims whitespace, so " 1.5" parses to 1.5.
            return Double.valueOf(number);
        } catch (Exception e) {
        }
        return defaultNum;
    }

    public static float parseFloat(String number, float defaultNum) {
        if (TextUtils.isEmpty(number)) {
            return defaultNum;
        }
        try {
            return Float.valueOf(number);
        } catch (Exception e) {
        }
        return defaultNum;
    }

    public static long parseLong(String number, long defaultNum) {
        if (TextUtils.isEmpty(number)) {
            return defaultNum;
        }
        try {
            // Values beyond the long range also yield the default.
            return Long.valueOf(number);
        } catch (Exception ignore) {
        }
        return defaultNum;
    }
}
