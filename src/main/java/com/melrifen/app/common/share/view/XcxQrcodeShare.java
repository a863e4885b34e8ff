/*
 * Coordinates poster sharing from an activity. It checks its inputs, shows a loading dialog and
 * creates a fresh poster controller for each request. When the bitmap arrives, it either opens a
 * poster dialog or shares directly to a platform; on failure it stops the controller, hides the
 * loading dialog and shows a toast. `clear` runs on the owner's `ON_DESTROY`.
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
import com.melrifen.app.common.share.ShareUtil;
import com.melrifen.app.common.share.common.ShareCallback;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.ToastUtil;

/**
 * 小程序分享帮助类
 */
public class XcxQrcodeShare implements LifecycleObserver {
    private Activity activity;
    private LifecycleOwner owner;
    /**
     * Only the most recent poster dialog is kept; `showPosterDialog` dismisses the previous one
     * first.
     */
    private CommonPosterShareDialog poster;
    private boolean inviteCloudShop = false;

    public XcxQrcodeShare(Activity activity, LifecycleOwner owner) {
        init(activity, owner, false);
    }

    public XcxQrcodeShare(Activity activity, LifecycleOwner owner, boolean inviteCloudShop) {
        init(activity, owner, inviteCloudShop);
    }

    private void init(Activity activity, LifecycleOwner owner, boolean inviteCloudShop) {
        this.inviteCloudShop = inviteCloudShop;
        this.activity = activity;
        this.owner = owner;
        if (this.owner != null) {
            this.owner.getLifecycle().addObserver(this);
        }
    }

    /**
     * 分享海报
     *
     * @param shareInfo 分享信息
     */
    public void sharePoster(ShareInfo shareInfo, ShareCallback callback, PlatformActionListener listener) {
        // After `clear` has nulled `activity` and `owner`, every share call returns here without
        // calling back.
        if (shareInfo == null || activity == null || owner == null) {
            return;
        }
        // Checked before the loading dialog appears, so nothing is left on screen when there is no
        // content.
        if (!XcxQrcodePosterViewController.hasShareContent(shareInfo)) {
            LogUtil.error("test", "XcxQrcodeShare share() xcxImg is null!");
            return;
        }
        LoadingDialog.getInstance().showLoading(activity, null, ResourceUtil.getStringRes(R.string.goods_detail_poster_loading), true);
        // Each request gets its own controller, registered on the same owner, so it is stopped
        // when the owner is destroyed.
        XcxQrcodePosterViewController controller = new XcxQrcodePosterViewController(activity, owner, this.inviteCloudShop);
        // The listener is attached before `show`, so an early result is not dropped.
        controller.setListener(new XcxQrcodePosterViewController.PosterListener() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                LoadingDialog.getInstance().dismissLoading();
                // A null bitmap is still passed on to the dialog.
                showPosterDialog(shareInfo, bitmap, callback, listener);
            }

            @Override
            public void onFailure(String error) {
                // Stopping here detaches the failed controller before the owner is destroyed.
                controller.stop();
                LoadingDialog.getInstance().dismissLoading();
                ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.goods_detail_poster_forward_failed));
            }
        });
        controller.show(shareInfo);
    }

    public void shareToPlatform(ShareInfo shareInfo, @NonNull String platform, PlatformActionListener listener) {
        if (shareInfo == null || activity == null || owner == null) {
            return;
        }
        if (!XcxQrcodePosterViewController.hasShareContent(shareInfo)) {
            LogUtil.error("test", "XcxQrcodeShare share() xcxImg is null!");
            return;
        }
        LoadingDialog.getInstance().showLoading(activity, null, ResourceUtil.getStringRes(R.string.goods_detail_poster_loading), true);
        // Uses the two-argument constructor, so platform shares always use the regular layout
        // whatever `inviteCloudShop` says.
        XcxQrcodePosterViewController controller = new XcxQrcodePosterViewController(activity, owner);
        controller.setListener(new XcxQrcodePosterViewController.PosterListener() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                LoadingDialog.getInstance().dismissLoading();
                ShareUtil.shareBitmap(activity, platform, bitmap, listener);
            }

            @Override
            public void onFailure(String error) {
                controller.stop();
                LoadingDialog.getInstance().dismissLoading();
                ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.goods_detail_poster_forward_failed));
            }
        });
        controller.show(shareInfo);
    }

    private void showPosterDialog(@NonNull ShareInfo shareInfo, Bitmap bitmap, ShareCallback callback, PlatformActionListener listener) {
        // The result arrives asynchronously, so the activity may be finishing by then.
        if (shareInfo == null || AndroidUtil.isActivityFinishing(activity)) {
            return;
        }
        // Keeps at most one poster dialog on screen.
        AndroidUtil.dismissDialog(poster);
        poster = new CommonPosterShareDialog(
                activity,
                shareInfo.getXcxImg(),
                bitmap,
                callback,
                listener);
        AndroidUtil.showDialog(poster);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void clear() {
        // Nulling `activity` and `owner` makes later share calls fail the entry guard. Dismissing
        // the dialog and the loading indicator keeps them from outliving the activity.
        LogUtil.error("test", "XcxQrcodeShare >>>clear()");
        activity = null;
        if (owner != null) {
            owner.getLifecycle().removeObserver(this);
            owner = null;
        }
        AndroidUtil.dismissDialog(poster);
        poster = null;
        LoadingDialog.getInstance().dismissLoading();
    }
}
