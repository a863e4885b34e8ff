/*
 * Maps the poster bitmap to a file for sharing: reuses the fragment's cached posterFile while it
 * still exists as a regular file, otherwise writes the bitmap under a new timestamped name via
 * saveBitmap.
 */
package com.melrifen.app.business.rebate.fragment;

import android.graphics.Bitmap;

import io.reactivex.functions.Function;

import java.io.File;

class PosterFileFunction implements Function<Bitmap, File> {
    final SharePermissionCallback callback;

    PosterFileFunction(SharePermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public File apply(Bitmap bitmap) {
        return callback.fragment.posterFile != null && callback.fragment.posterFile.exists()
                && callback.fragment.posterFile.isFile() ? callback.fragment.posterFile
                : callback.fragment.saveBitmap(bitmap, callback.fragment.buildPosterFileName());
    }
}
