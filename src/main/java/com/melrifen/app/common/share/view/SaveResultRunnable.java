/*
 * Main-thread end of the home share dialog's save: it shows a success or failure toast, hides any
 * loading indicator and closes the dialog.
 */
package com.melrifen.app.common.share.view;

import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.ToastUtil;

class SaveResultRunnable implements Runnable {
    final HomeIndexShareDialog parentDialog;
    final boolean saveSuccess;

    SaveResultRunnable(HomeIndexShareDialog parentDialog, boolean saveSuccess) {
        this.parentDialog = parentDialog;
        this.saveSuccess = saveSuccess;
    }

    @Override
    public void run() {
        ToastUtil.showToast(parentDialog.activity,
                ResourceUtil.getStringRes(saveSuccess ? R.string.save_success : R.string.home_index_share_save_fail));
        LoadingDialog.getInstance().dismissLoading();
        // Closing here keeps the dialog open for the whole save, since the save button itself does
        // not dismiss it.
        AndroidUtil.dismissDialog(parentDialog);
    }
}
