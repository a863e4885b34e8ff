/*
 * Builds and starts the intents for taking a photo, picking one from the gallery and cropping with
 * the system crop activity. Each is started for a result under the caller's requestCode. The
 * package-private builders cameraIntent, albumIntent and cropIntent are shared with
 * PhotoIntentUtil. getPathFromUri turns the URI that comes back into a file path.
 */
package com.melrifen.base.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 拍照、相册选图与系统裁剪的 Intent
 */
public class PhotoUtils {

    /**
     * 拍照，照片写入 outputUri
     */
    public static void openCamera(Activity activity, Uri outputUri, int requestCode) {
        activity.startActivityForResult(cameraIntent(outputUri), requestCode);
    }

    /**
     * 从相册选一张图片
     */
    public static void openAlbum(Activity activity, int requestCode) {
        activity.startActivityForResult(albumIntent(), requestCode);
    }

    /**
     * 裁剪图片，结果覆盖原图
     */
    public static void cropImage(Activity activity, Uri uri, int requestCode, int aspectX, int aspectY, int outputX, int outputY) {
        // Passes uri as both input and output, so the crop activity writes over the source image.
        cropImageTo(activity, uri, uri, requestCode, aspectX, aspectY, outputX, outputY);
    }

    /**
     * 裁剪 inputUri 的图片，结果写入 outputUri
     */
    public static void cropImageTo(Activity activity, Uri inputUri, Uri outputUri, int requestCode, int aspectX, int aspectY, int outputX, int outputY) {
        activity.startActivityForResult(cropIntent(inputUri, outputUri, aspectX, aspectY, outputX, outputY), requestCode);
    }

    /**
     * 把相册返回的 content:// 或 file:// 地址转成文件路径，取不到时返回 null
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A URI with no scheme is treated like a file URI, and its path is returned as is.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            try {
                // Asks the provider for the DATA column only, and the first row's value is the
                // path. A missing column (index -1), an empty cursor or any exception falls
                // through to null.
                cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed here on every path, including the early return inside the
                // try.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Any other scheme, such as http, also returns null here.
        return null;
    }

    static Intent cameraIntent(Uri outputUri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // The grant flags let the receiving camera app read and write outputUri when that URI is a
        // content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    static Intent albumIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    static Intent cropIntent(Uri inputUri, Uri outputUri, int aspectX, int aspectY, int outputX, int outputY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(inputUri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // With return-data false, the crop result goes to the EXTRA_OUTPUT uri instead of coming
        // back as a bitmap inside the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        return intent;
    }
}
