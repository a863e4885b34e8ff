// Stand-in for the PictureSelector fork's StringUtils.
package com.luck.picture.lib.video_record.common;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
