/*
 * Keeps the older name ImageUtil. decodeSampled calls decodeFile with 0 as the middle argument,
 * next to reqHeight.
 */
package com.melrifen.base.util;

import android.graphics.Bitmap;

/**
 * BitmapUtil 的旧名字
 */
public class ImageUtil extends BitmapUtil {

    /**
     * 按要求的高度采样解码图片文件
     */
    public static Bitmap decodeSampled(String path, int reqHeight) {
        return decodeFile(path, 0, reqHeight);
    }
}
