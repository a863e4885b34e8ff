/*
 * Keeps the older name NumberUtils over ParseUtil and adds half-up rounding for floats.
 */
package com.melrifen.base.util;

import java.math.BigDecimal;

/**
 * ParseUtil 的旧名字
 */
public class NumberUtils extends ParseUtil {

    /**
     * 四舍五入保留 scale 位小数，例如 roundFloat(1.25f, 1) 为 1.3f
     */
    public static float roundFloat(float value, int scale) {
        // Going through Float.toString rounds the printed decimal, so 2.675f gives 2.68, where its
        // binary value would give 2.67.
        return new BigDecimal(Float.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
