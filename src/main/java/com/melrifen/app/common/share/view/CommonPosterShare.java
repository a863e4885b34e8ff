/*
 * Turns a share payload into a poster dialog. share() checks its inputs, shows a loading dialog
 * and hands the payload to a CommonPosterViewController. That controller's listener either reports
 * failure with a toast or, once the poster bitmap is ready, opens a CommonPosterShareDialog
 * holding the share URL and that bitmap. The activity and owner fields are the shared state.
 * clear() runs on the owner's ON_DESTROY, nulls them, closes the dialog and dismisses the loading
 * dialog; after that, share() does nothing.
 */
package com.melrifen.app.common.share.view;

import android.app.Activity;
import android.graphics.Bitmap;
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
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.base.util.DensityUtils;
import com.melrifen.base.util.LogUtils;
import com.melrifen.base.util.LoadingDialogUtils;
import com.melrifen.base.util.ToastUtil;

/**
 * 分享海报
 */
public class CommonPosterShare implements LifecycleObserver {

    private Activity activity;
    private LifecycleOwner owner;

    /**
     * The poster dialog now shown, or null. closePosterProgress() dismisses it before a new one is
     * made, so at most one dialog is held at a time.
     */
    private CommonPosterShareDialog posterTask;

    /**
     * Registers with the owner's lifecycle so clear() runs on ON_DESTROY. With a null owner there
     * is no automatic cleanup, and share() returns at once.
     */
    public CommonPosterShare(Activity activity, LifecycleOwner owner) {
        this.activity = activity;
        this.owner = owner;
        if (owner != null) {
            final Lifecycle lifecycle = owner.getLifecycle();
            lifecycle.addObserver(this);
        }
    }

    /**
     * After clear() the instance does nothing: share() returns early because activity and owner
     * are null.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void clear() {
        LogUtils.debug("test", "CommonPosterShare >>>clear()");
        activity = null;

        if (owner != null) {
            final Lifecycle lifecycle = owner.getLifecycle();
            lifecycle.removeObserver(this);
            owner = null;
        }

        closePosterProgress();

        LoadingDialogUtils.getInstance().dismissLoading();
    }

    private void closePosterProgress() {
        DensityUtils.dismiss(posterTask);
        posterTask = null;
    }

    public void share(final ShareInfo shareInfo, final ShareCallback shareCallback, PlatformActionListener listener) {
        if (shareInfo == null) return;
        if (activity == null) return;
        if (owner == null) return;

        // The poster image URL is required because the controller loads it into the poster image
        // view. Without it, no loading dialog is shown.
        if (TextUtils.isEmpty(shareInfo.getSharePhoto())) {
            LogUtils.debug("test", "CommonPosterShare share() sharePhoto is null!");
            return;
        }

        LoadingDialogUtils.getInstance().showLoading(activity, null, ResourceUtils.getString(R.string.goods_detail_poster_loading), true);

        // A new controller is made for each call and registers itself with the same owner, so
        // ON_DESTROY stops it if nothing stops it earlier. Only the error path stops it directly.
        final CommonPosterViewController controller = new CommonPosterViewController(activity, owner);
        controller.setListener(new CommonPosterViewController.PosterViewListener() {
            @Override
            public void onError(String posterUrl) {
                controller.stop();
                LoadingDialogUtils.getInstance().dismissLoading();
                ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtils.getString(R.string.goods_detail_poster_forward_failed));
            }

            @Override
            public void onBitmapReady(Bitmap bitmap) {
                LoadingDialogUtils.getInstance().dismissLoading();

                // The bitmap can be null when capturing the poster view fails, and it is still
                // passed on to the dialog.
                startPosterTask(shareInfo, bitmap, shareCallback, listener);
            }
        });

        controller.render(shareInfo);
    }

    /**
     * 生成海报，分享
     */
    private void startPosterTask(@NonNull ShareInfo shareInfo, Bitmap bitmap, ShareCallback shareCallback, PlatformActionListener listener) {
        if (shareInfo == null) {
            return;
        }
        if(DensityUtils.isActivityFinishing(activity)){
            return;
        }

        // Dismisses any dialog from an earlier share before the field is replaced, so the old one
        // is not left on screen.
        closePosterProgress();

        posterTask = new CommonPosterShareDialog(activity, shareInfo.getShareUrl(), bitmap, shareCallback, listener);

        DensityUtils.show(posterTask);
    }
}
