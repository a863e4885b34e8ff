/*
 * Masks the middle of a phone string: abcdefghijk becomes abc*****ijk. Strings of 4 to 9
 * characters keep only the first three plus stars; shorter ones yield an empty string.
 */
package com.melrifen.base.util;

import android.text.TextUtils;

public final class PhoneMaskUtils {

  public static String maskPhone(String phone) {
    if (TextUtils.isEmpty(phone)) {
      return "";
    }

    StringBuilder sb = new StringBuilder();
    if (phone.length() > 3) {
      sb.append(phone.substring(0, 3)).append("*****");
    }
    if (phone.length() > 9) {
      sb.append(phone.substring(8));
    }

    return sb.toString();
  }
}
