/*
 * Turns a ShareInfo into a rendered poster and shows it in a share dialog. share() shows a loading
 * dialog, creates a RebateH5QrcodePosterViewController bound to the same lifecycle owner and
 * renders. The controller's callback dismisses the loading dialog and then either opens a
 * CommonPosterShareDialog with the bitmap or stops the controller and shows a failure toast.
 * clear() runs on ON_DESTROY, drops the activity and owner and dismisses both dialogs.
 */
package com.melrifen.app.common.share.view;

import android.app.Activity;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import cn.sharesdk.framework.PlatformActionListener;

import com.melrifen.app.R;
import com.melrifen.app.common.share.common.ShareCallback;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.base.util.DensityUtils;
import com.melrifen.base.util.LoadingDialogUtils;
import com.melrifen.base.util.LogUtils;
import com.melrifen.base.util.ToastUtil;

public class RebateH5QrcodeShare implements LifecycleObserver {
    private Activity activity;
    private LifecycleOwner lifecycleOwner;
    /**
     * Only one poster dialog is kept; showPosterDialog dismisses the previous one before replacing
     * it.
     */
    private PosterShareDialog posterDialog;

    public RebateH5QrcodeShare(Activity activity, LifecycleOwner lifecycleOwner) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void clear() {
        LogUtils.log("test", "RebateH5QrcodeShare >>>clear()");
        activity = null;
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }
        DensityUtils.dismissDialog(posterDialog);
        posterDialog = null;
        // The loading dialog is a shared singleton, so it is dismissed here too in case destroy
        // happens while a poster is still rendering.
        LoadingDialogUtils.getInstance().dismiss();
    }

    public void share(ShareInfo shareInfo, ShareCallback callback, PlatformActionListener listener) {
        if (shareInfo == null || activity == null || lifecycleOwner == null) {
            return;
        }
        // No mini-program image and no share URL means there is nothing to draw, so it returns
        // after logging, before any loading dialog appears.
        if (!RebateH5QrcodePosterViewController.hasShareContent(shareInfo)) {
            LogUtils.log("test", "RebateH5QrcodeShare share() xcxImg is null!");
            return;
        }
        LoadingDialogUtils.getInstance().showLoading(activity, null,
                ResourceUtils.getString(R.string.goods_detail_poster_loading), true);
        // A new controller for each share, observing the same owner, so ON_DESTROY stops it along
        // with this instance.
        final RebateH5QrcodePosterViewController posterController = new RebateH5QrcodePosterViewController(activity, lifecycleOwner);
        posterController.setCallback(new RebateH5QrcodePosterViewController.Callback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                LoadingDialogUtils.getInstance().dismiss();
                showPosterDialog(shareInfo, bitmap, callback, listener);
            }

            @Override
            public void onFailure(String msg) {
                // Stops the controller at once on failure, disposing its work and removing it as
                // an observer rather than waiting for destroy.
                posterController.stop();
                LoadingDialogUtils.getInstance().dismiss();
                ToastUtil.showToast(AppGlobal.getContext(),
                        ResourceUtils.getString(R.string.goods_detail_poster_forward_failed));
            }
        });

        posterController.render(shareInfo);
    }

    private void showPosterDialog(@NonNull ShareInfo shareInfo, Bitmap bitmap, ShareCallback callback, PlatformActionListener listener) {
        // Checks the activity again because the bitmap arrives asynchronously and the screen may
        // be gone by then.
        if (shareInfo == null || DensityUtils.isActivityInvalid(activity)) {
            return;
        }
        DensityUtils.dismissDialog(posterDialog);
        posterDialog = new CommonPosterShareDialog(activity, shareInfo.getXcxImg(), bitmap, callback, listener);
        DensityUtils.showDialog(posterDialog);
    }

}
