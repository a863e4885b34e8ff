/*
 * Final main-thread step of the save-then-share path. On success it records the file in the
 * dialog, so later shares skip saving, then shares the file to the platform named in the
 * permission callback. On failure it only shows a toast.
 */
package com.melrifen.app.common.share.view;

import com.melrifen.app.R;
import com.melrifen.app.common.share.ShareUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.ToastUtil;

import java.io.File;

class ShareAfterSaveTask implements Runnable {
    final SavePosterTask savePosterTask;
    final boolean saveSuccess;
    final File file;

    ShareAfterSaveTask(SavePosterTask savePosterTask, boolean saveSuccess, File file) {
        this.savePosterTask = savePosterTask;
        this.saveSuccess = saveSuccess;
        this.file = file;
    }

    @Override
    public void run() {
        // The dialog and platform are reached back through SavePosterTask to its permission
        // callback.
        if (saveSuccess) {
            savePosterTask.permissionCallback.dialog.savedFile = file;
            ShareUtil.shareToPlatformNoPrefixWithListener(savePosterTask.permissionCallback.dialog.activity, savePosterTask.permissionCallback.platformName,
                    null, null, null, null, file, savePosterTask.permissionCallback.dialog.platformListener);
        } else {
            ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.save_fail));
        }
    }
}
