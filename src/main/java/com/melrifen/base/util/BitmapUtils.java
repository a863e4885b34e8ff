/*
 * Extends BitmapUtil with compressToLimit. It shrinks only bitmaps whose byte count is over 8 MiB,
 * and does so by giving scaleToWidth a smaller width.
 */
package com.melrifen.base.util;

import android.graphics.Bitmap;

/**
 * BitmapUtil 的旧名字
 */
public class BitmapUtils extends BitmapUtil {
    /** 图片占用内存的上限，超过时按比例缩小 */
    private static final int MAX_BYTE_COUNT = 8 * 1024 * 1024;

    /**
     * 图片占用内存超过上限时等比缩小到上限以内，否则返回原图
     */
    public static Bitmap compressToLimit(Bitmap bitmap) {
        if (bitmap == null || bitmap.getByteCount() <= MAX_BYTE_COUNT) {
            return bitmap;
        }
        // Byte count grows with area, so the linear ratio is a square root. For example, a 32 MiB
        // bitmap gives sqrt(8/32) = 0.5, and 1000 px becomes 500 px.
        float ratio = (float) Math.sqrt(MAX_BYTE_COUNT / (double) bitmap.getByteCount());
        return scaleToWidth(bitmap, (int) (bitmap.getWidth() * ratio));
    }
}
