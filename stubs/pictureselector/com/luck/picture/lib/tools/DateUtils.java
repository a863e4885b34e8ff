// Stand-in for the PictureSelector fork's DateUtils.
package com.luck.picture.lib.tools;

public final class DateUtils {

    private DateUtils() {
    }

    /** Seconds between now and a time given in seconds since 1970 (e.g. MediaStore's DATE_ADDED). */
    public static int dateDiffer(long seconds) {
        long now = System.currentTimeMillis() / 1000;
        return (int) Math.abs(now - seconds);
    }
}
