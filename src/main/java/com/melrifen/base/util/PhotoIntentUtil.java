/*
 * Starts the camera, album and crop intents that PhotoUtils builds, but through an
 * ActivityLauncher's startForResult instead of an Activity. It also passes getPathFromUri through
 * to PhotoUtils.
 */
package com.melrifen.base.util;

import android.content.Context;
import android.net.Uri;

/**
 * 同 PhotoUtils，由 ActivityLauncher（Activity 或 Fragment）启动
 */
public class PhotoIntentUtil {

    public static void openCamera(ActivityLauncher launcher, Uri outputUri, int requestCode) {
        launcher.startForResult(PhotoUtils.cameraIntent(outputUri), requestCode);
    }

    public static void openAlbum(ActivityLauncher launcher, int requestCode) {
        launcher.startForResult(PhotoUtils.albumIntent(), requestCode);
    }

    /**
     * 裁剪 inputUri 的图片，结果写入 outputUri
     */
    public static void cropImage(ActivityLauncher launcher, Uri inputUri, Uri outputUri, int requestCode,
                                 int outputX, int outputY, int aspectX, int aspectY) {
        // The parameter order differs from PhotoUtils.cropIntent. Here outputX and outputY come
        // before aspectX and aspectY, and this call puts them back in cropIntent's order.
        launcher.startForResult(PhotoUtils.cropIntent(inputUri, outputUri, aspectX, aspectY, outputX, outputY), requestCode);
    }

    /**
     * 同 {@link PhotoUtils#getPathFromUri(Context, Uri)}
     */
    public static String getPathFromUri(Context context, Uri uri) {
        return PhotoUtils.getPathFromUri(context, uri);
    }
}
