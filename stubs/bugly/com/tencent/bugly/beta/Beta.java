/*
 * Stand-in for Tencent Bugly's Beta (upgrades and Tinker hot fixes, see Bugly): no patch is ever
 * fetched or loaded here; the switches are kept as set.
 */
package com.tencent.bugly.beta;

public class Beta {
    public static boolean canAutoDownloadPatch = true;
    public static boolean canAutoPatch = true;
    public static boolean canNotifyUserRestart = false;

    public static void checkHotFix() {
    }

    public static void installTinker(Object applicationLike) {
    }
}
