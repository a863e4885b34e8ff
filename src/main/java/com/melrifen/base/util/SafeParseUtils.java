/*
 * Number parsers that never throw: a null or empty string, or any parse failure, yields the given
 * default.
 */
package com.melrifen.base.util;

import android.text.TextUtils;

public class SafeParseUtils {
  public static int parseInt(String value, int defaultValue) {
    int result = defaultValue;
    if (TextUtils.isEmpty(value)) {
      return result;
    }

    try {
      // Decimals and overflow fail and keep the default. Example: parseInt("12.5", 7) and
      // parseInt("2147483648", 7) both return 7.
      result = Integer.valueOf(value);
    } catch (Exception e) {
    }

    return result;
  }

  public static double parseDouble(String value, double defaultValue) {
    double result = defaultValue;
    if (TextUtils.isEmpty(value)) {
      return result;
    }

    try {
      // Accepts forms that the integer parsers reject, such as 1e3 or NaN.
      result = Double.valueOf(value);
    } catch (Exception e) {
    }

    return result;
  }

  public static float parseFloat(String value, float defaultValue) {
    float result = defaultValue;
    if (TextUtils.isEmpty(value)) {
      return result;
    }

    try {
      result = Float.valueOf(value);
    } catch (Exception e) {
    }

    return result;
  }

  public static long parseLong(String value, long defaultValue) {
    long result = defaultValue;
    if (TextUtils.isEmpty(value)) {
      return result;
    }

    try {
      result = Long.valueOf(value);
    } catch (Exception e) {
    }

    return result;
  }
}
