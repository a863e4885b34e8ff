/*
 * Shows a share dialog for a ShareInfo, tied to a lifecycle owner. The constructor registers the
 * instance as an observer of that owner. share() checks the activity, the owner and the share URL
 * before showDialog() opens a ListHeadShareDialog. clear() runs on ON_DESTROY, drops the activity
 * and owner and dismisses the dialog; after that, share() returns early.
 */
package com.melrifen.app.common.share.view;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import cn.sharesdk.framework.PlatformActionListener;

import com.melrifen.app.R;
import com.melrifen.app.common.share.common.ShareCallback;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.base.util.DensityUtils;
import com.melrifen.base.util.LogUtils;
import com.melrifen.base.util.ToastUtil;

public class ListShareShare implements LifecycleObserver {
    private Activity activity;
    private LifecycleOwner lifecycleOwner;
    /**
     * The dialog this instance currently shows; showDialog replaces it and clear dismisses it.
     */
    private ListHeadShareDialog dialog;

    public ListShareShare(Activity activity, LifecycleOwner lifecycleOwner) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    /**
     * Dismisses any dialog still held before building the new one, so repeated shares never stack
     * dialogs; the lifecycle owner is passed on to the dialog.
     */
    private void showDialog(@NonNull ShareInfo shareInfo, ShareCallback callback, PlatformActionListener listener, String mpImg) {
        if (shareInfo == null || DensityUtils.isActivityInvalid(activity)) {
            return;
        }
        DensityUtils.dismissDialog(dialog);
        dialog = new ListHeadShareDialog(activity, shareInfo, callback, listener, mpImg, lifecycleOwner);
        DensityUtils.showDialog(dialog);
    }

    public void share(ShareInfo shareInfo, ShareCallback callback, PlatformActionListener listener, String mpImg) {
        // A null owner means none was given or clear() has already run, so nothing is shown.
        if (shareInfo == null || DensityUtils.isActivityInvalid(activity) || lifecycleOwner == null) {
            return;
        }
        // An empty share URL only logs and shows a failure toast; no dialog is opened.
        if (TextUtils.isEmpty(shareInfo.getShareUrl())) {
            LogUtils.log("test", "ListShare share url is null!");
            ToastUtil.showToast(activity, ResourceUtils.getString(R.string.home_index_share_info_fail));
            return;
        }

            showDialog(shareInfo, callback, listener, mpImg);

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void clear() {
        LogUtils.log("test", "ListShare >>>clear()");
        activity = null;
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }
        DensityUtils.dismissDialog(dialog);
        dialog = null;
    }

}
