/*
 * Opens a HomeIndexShareDialog for a ShareInfo once the data can be used. A share URL is required.
 * If the info carries a mini program image, Glide preloads it first and the dialog opens only from
 * the success callback. The activity and lifecycle owner given here are handed on to the dialog.
 * On the owner's ON_DESTROY, clear() releases them and closes the share dialog and the loading
 * dialog, after which share() returns early.
 */
package com.melrifen.app.common.share.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import cn.sharesdk.framework.PlatformActionListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melrifen.app.R;
import com.melrifen.app.common.share.common.ShareCallback;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.base.util.DensityUtils;
import com.melrifen.base.util.LogUtils;
import com.melrifen.base.util.LoadingDialogUtils;
import com.melrifen.base.util.ToastUtil;

public class HomeIndexShare implements LifecycleObserver {
    private Activity activity;
    private HomeIndexShareDialog shareDialog;
    private LifecycleOwner lifecycleOwner;

    public HomeIndexShare(Activity activity, LifecycleOwner lifecycleOwner) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        if (this.lifecycleOwner != null) {
            this.lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    /**
     * Any earlier dialog is dismissed and replaced, so only the newest is held in shareDialog.
     * Nothing is shown once the activity is finishing.
     */
    private void showShareDialog(@NonNull ShareInfo shareInfo, ShareCallback shareCallback, PlatformActionListener listener) {
        if (DensityUtils.isActivityFinishing(activity)) {
            return;
        }
        DensityUtils.dismiss(shareDialog);
        shareDialog = new HomeIndexShareDialog(activity, shareInfo, shareCallback, listener, lifecycleOwner);
        DensityUtils.show(shareDialog);
    }

    /**
     * The observer is removed before the owner reference is set to null, because the owner is
     * needed to reach its Lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void clear() {
        LogUtils.d("test", "HomeIndexShare >>>clear()");
        activity = null;
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }
        DensityUtils.dismiss(shareDialog);
        shareDialog = null;

        LoadingDialogUtils.getInstance().dismiss();
    }

    /**
     * Example: info with a URL and an empty xcxImg opens the dialog at once. Info with both waits
     * for the image to load. Info without a URL only shows a failure toast.
     */
    public void share(final ShareInfo shareInfo, final ShareCallback shareCallback, final PlatformActionListener listener) {
        if (shareInfo == null || activity == null || lifecycleOwner == null) {
            return;
        }

        if (TextUtils.isEmpty(shareInfo.getShareUrl())) {
            LogUtils.d("test", "HomeIndexShare xcxImg is null!");
            ToastUtil.showToast(activity, ResourceUtils.getString(R.string.home_index_share_info_fail));
            return;
        }

        if (TextUtils.isEmpty(shareInfo.getXcxImg())) {
            showShareDialog(shareInfo, shareCallback, listener);
            return;
        }

        // Preload the mini program image; the dialog only opens once it has loaded
        Glide.with(activity).asBitmap().load(shareInfo.getXcxImg()).addListener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // Returning false leaves the failure to Glide's normal handling, and this path
                // opens no dialog.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // The loaded bitmap itself is not used here, because the dialog receives the
                // ShareInfo. Returning false lets Glide deliver the resource to the preload target
                // as usual.
                showShareDialog(shareInfo, shareCallback, listener);
                return false;
            }
        }).preload();
    }
}
