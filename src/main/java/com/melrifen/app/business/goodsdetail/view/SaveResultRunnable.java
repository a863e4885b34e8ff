/*
 * Main-thread step that finishes a share begun without a saved file. On success it stores the file
 * in the dialog's savedFile, so later shares skip saving, and then shares the file to the chosen
 * platform. On failure it shows a save-failed toast instead.
 */
package com.melrifen.app.business.goodsdetail.view;

import com.melrifen.app.R;
import com.melrifen.app.common.share.ShareUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.ToastUtil;

import java.io.File;

class SaveResultRunnable implements Runnable {

    final SaveBitmapTask task;
    final boolean saved;
    final File file;

    SaveResultRunnable(SaveBitmapTask task, boolean saved, File file) {
        this.task = task;
        this.saved = saved;
        this.file = file;
    }

    @Override
    public void run() {
        if (saved) {
            task.callback.dialog.savedFile = file;
            ShareUtil.shareToPlatformNoPrefixWithListener(task.callback.dialog.activity, task.callback.platformName, null, null, null, null, task.callback.dialog.savedFile, task.callback.dialog.platformListener);
        } else {
            ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.save_fail));
        }
    }
}
