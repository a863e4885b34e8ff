/*
 * Keeps the older name DisplayUtil. dp2px forwards to the inherited dpToPxSystem.
 */
package com.melrifen.base.util;

/**
 * AndroidUtil 的旧名字
 */
public class DisplayUtil extends AndroidUtil {

    public static int dp2px(float dp) {
        return dpToPxSystem(dp);
    }
}
