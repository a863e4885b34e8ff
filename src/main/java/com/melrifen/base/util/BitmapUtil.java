/*
 * Decodes images at a reduced sample size, scales them to a width and box-blurs them. The decode
 * methods read the bounds first, pick a power-of-two sample size with calculateInSampleSize, then
 * decode for real. blur copies the bitmap and runs boxBlur horizontally then vertically over its
 * pixel array. Out-of-memory errors are caught and turned into null or the original bitmap.
 */
package com.melrifen.base.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片解码、缩放与模糊
 */
public class BitmapUtil {

    /**
     * 计算采样率，使解码后的宽高都不小于要求的宽高
     */
    static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // With no positive requirement on either side, decode at full size.
        if (reqWidth <= 0 && reqHeight <= 0) {
            return inSampleSize;
        }
        // Doubles while the halved size still meets every positive requirement and stays above
        // zero; e.g. 4000x3000 with 1000x1000 required: 2 gives 2000x1500, 4 would give height
        // 750, so the result is 2.
        while ((reqHeight <= 0 || (height / (inSampleSize * 2)) >= reqHeight)
                && (reqWidth <= 0 || (width / (inSampleSize * 2)) >= reqWidth)
                && height / (inSampleSize * 2) > 0 && width / (inSampleSize * 2) > 0) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * 按要求的宽高采样解码资源图片，内存不足时返回 null
     */
    public static Bitmap decodeResource(Resources res, int resId, int reqWidth, int reqHeight) {
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only outWidth and outHeight without allocating pixels; the
            // second pass, after inJustDecodeBounds is cleared, decodes with the chosen sample
            // size.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, resId, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeResource(res, resId, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 按要求的宽高采样解码图片文件，内存不足时返回 null
     */
    public static Bitmap decodeFile(String path, int reqWidth, int reqHeight) {
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 等比缩放到指定宽度；已经是该宽度或参数无效时返回原图
     */
    public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        if (bitmap == null || width <= 0 || bitmap.getWidth() <= 0 || bitmap.getWidth() == width) {
            return bitmap;
        }
        // Keeps the aspect ratio; e.g. 1200x800 scaled to width 600 gives 800 * 0.5 = 400.
        int height = Math.round(bitmap.getHeight() * (width / (float) bitmap.getWidth()));
        if (height <= 0) {
            return bitmap;
        }
        try {
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    /**
     * 盒式模糊（横向、纵向各一遍），radius 为模糊半径（像素），返回新图
     */
    public static Bitmap blur(Bitmap source, int radius) {
        if (source == null || radius < 1) {
            return source;
        }
        // Works on a mutable ARGB_8888 copy so the source stays untouched; a failed copy returns
        // the source.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        if (bitmap == null) {
            return source;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        // The horizontal pass writes into temp and the vertical pass writes back into pixels,
        // which then hold the result.
        boxBlur(pixels, temp, w, h, radius, true);
        boxBlur(temp, pixels, w, h, radius, false);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clipped at the edges, so count shrinks there; e.g. radius 2 at i =
                // 0 averages positions 0 to 2.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int color = horizontal ? in[line * w + k] : in[k * w + line];
                    // The unsigned shift keeps alpha in 0..255 despite the sign bit.
                    a += (color >>> 24);
                    r += (color >> 16) & 0xff;
                    g += (color >> 8) & 0xff;
                    b += color & 0xff;
                    count++;
                }
                int index = horizontal ? line * w + i : i * w + line;
                // Integer division truncates each channel average.
                out[index] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }
}
