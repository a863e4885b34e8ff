/*
 * Runs after storage permission is granted for a QrPosterShareDialog share, carrying the dialog
 * and target platform into a background SavePosterTask.
 */
package com.melrifen.app.common.share.view;

import com.melrifen.app.context.AppGlobal;
import com.yanzhenjie.permission.Action;

import java.util.List;

class ShareAfterPermissionCallback implements Action<List<String>> {
    final QrPosterShareDialog dialog;
    final String platformName;

    ShareAfterPermissionCallback(QrPosterShareDialog dialog, String platformName) {
        this.dialog = dialog;
        this.platformName = platformName;
    }

    @Override
    public void onAction(List<String> permissions) {
        AppGlobal.runInBackground(new SavePosterTask(this));
    }
}
