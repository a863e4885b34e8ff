/*
 * Masks a phone number by keeping the first three characters, adding five stars, then keeping
 * everything from index 8 on.
 */
package com.melrifen.base.util;

import android.text.TextUtils;

public final class PhoneMaskUtil {

    /**
     * the PhoneMask
     *
     * @param phone phone
     * @return mask phone
     */
    public static String maskPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Text of three characters or fewer gives an empty string. For example, 12345678901
        // becomes 123*****901.
        if (phone.length() > 3) {
            sb.append(phone.substring(0, 3));
            sb.append("*****");
        }
        if (phone.length() > 9) {
            sb.append(phone.substring(8));
        }
        return sb.toString();
    }
}
