/*
 * Background step of the save-then-share path. It saves the dialog's poster with the dialog's own
 * save routine and file name, then posts the outcome to the main thread as a ShareAfterSaveTask.
 */
package com.melrifen.app.common.share.view;

import com.melrifen.app.context.AppGlobal;

import java.io.File;

class SavePosterTask implements Runnable {
    final ShareAfterPermissionCallback permissionCallback;

    SavePosterTask(ShareAfterPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void run() {
        final File file = permissionCallback.dialog.saveBitmapToFile(permissionCallback.dialog.posterBitmap, permissionCallback.dialog.buildFileName());
        final boolean saveSuccess = file != null;
        AppGlobal.runOnMainThread(new ShareAfterSaveTask(this, saveSuccess, file));
    }
}
