// Stand-in for the PictureSelector fork's PictureFileUtils: camera file names, EXIF rotation and
// saving bitmaps.
package com.luck.picture.lib.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;

import com.luck.picture.lib.config.PictureConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class PictureFileUtils {

    private PictureFileUtils() {
    }

    /**
     * A new file for the camera to write: an image (type PictureConfig.TYPE_IMAGE) or a video
     * (TYPE_VIDEO), in outputCameraPath or else the DCIM camera folder, named by the time, with
     * format as suffix (".jpg" or ".mp4" when empty).
     */
    public static File createCameraFile(Context context, int type, String outputCameraPath, String format) {
        File dir;
        if (!TextUtils.isEmpty(outputCameraPath)) {
            dir = new File(outputCameraPath);
        } else {
            dir = new File(getDCIMCameraPath());
            if (!dir.exists() && !dir.mkdirs() && context != null) {
                dir = context.getExternalFilesDir(Environment.DIRECTORY_DCIM);
            }
        }
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        boolean video = type == PictureConfig.TYPE_VIDEO;
        String suffix = TextUtils.isEmpty(format) ? (video ? ".mp4" : ".jpg") : format;
        String time = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date());
        return new File(dir, (video ? "VID_" : "IMG_") + time + suffix);
    }

    /** The public DCIM/Camera folder path. */
    public static String getDCIMCameraPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera";
    }

    /** Rotation (0, 90, 180, 270) recorded in an image's EXIF data. */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** The bitmap turned by angle degrees (the library's own spelling). */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        if (bitmap == null || angle % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Writes the bitmap to the file as a JPEG. */
    public static void saveBitmapFile(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
