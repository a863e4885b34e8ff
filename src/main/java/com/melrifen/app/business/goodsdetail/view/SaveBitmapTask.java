/*
 * Background step that saves the dialog's poster under a goods-based file name and hands the
 * result to the main thread as a SaveResultRunnable.
 */
package com.melrifen.app.business.goodsdetail.view;

import com.melrifen.app.context.AppGlobal;

import java.io.File;

class SaveBitmapTask implements Runnable {

    final StoragePermissionShareCallback callback;

    SaveBitmapTask(StoragePermissionShareCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        File file = callback.dialog.savePosterBitmap(callback.dialog.poster, callback.dialog.buildPosterFileName(false));

        AppGlobal.runOnMainThread(new SaveResultRunnable(SaveBitmapTask.this, file != null, file));
    }
}
