package com.melrifen.app.business.goodsdetail.view;

import com.melrifen.app.context.AppGlobal;
import com.yanzhenjie.permission.a_2;

import java.util.List;

/**
 * Runs when storage permission is granted for a share. It keeps the tapped platform name and
 * starts the background write. The granted list is not read.
 */
class StoragePermissionShareCallback implements a_2<List<String>> {

    final GoodsPosterShareDialog dialog;
    final String platformName;

    StoragePermissionShareCallback(GoodsPosterShareDialog dialog, String platformName) {
        this.dialog = dialog;
        this.platformName = platformName;
    }

    @Override
    public void a(List<String> permissions) {
        AppGlobal.runInBackground(new SaveBitmapTask(StoragePermissionShareCallback.this));
    }
}
