/*
 * Last step of the share stream, run on the main thread: caches the saved poster file on the
 * fragment and hands it to ShareUtil for the chosen platform, or shows a save-failure toast when
 * no file arrived.
 */
package com.melrifen.app.business.rebate.fragment;

import com.melrifen.app.R;
import com.melrifen.app.common.share.ShareUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ToastUtil;

import io.reactivex.functions.Consumer;

import java.io.File;

class ShareFileConsumer implements Consumer<File> {
    final SharePermissionCallback callback;

    ShareFileConsumer(SharePermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void accept(File file) {
        // Skips both the share and the toast once the host activity is finishing.
        if (AndroidUtil.isActivityFinishing(callback.fragment.getActivity())) {
            return;
        }
        boolean result = file != null;
        if (result) {
            callback.fragment.posterFile = file;
            // Only the platform, the file and the fragment's result listener are supplied; the
            // other share fields are null.
            ShareUtil.shareToPlatformNoPrefixWithListener(callback.fragment.getActivity(), callback.platformName, null, null, null, null, callback.fragment.posterFile, callback.fragment.shareListener);
        } else {
            ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.save_fail));
        }

    }
}
