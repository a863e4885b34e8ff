/*
 * Permission callback used when a share starts with no saved poster file. Once storage access is
 * granted, it runs SaveBitmapTask on a background thread, passing along the dialog and the
 * platform name.
 */
package com.melrifen.app.business.goodsdetail.view;

import com.melrifen.app.context.AppGlobal;
import com.yanzhenjie.permission.Action;

import java.util.List;

class StoragePermissionShareCallback implements Action<List<String>> {

    final GoodsPosterShareDialog dialog;
    final String platformName;

    StoragePermissionShareCallback(GoodsPosterShareDialog dialog, String platformName) {
        this.dialog = dialog;
        this.platformName = platformName;
    }

    @Override
    public void onAction(List<String> permissions) {
        AppGlobal.runInBackground(new SaveBitmapTask(StoragePermissionShareCallback.this));
    }
}
