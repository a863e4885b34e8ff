/*
 * Shows a share dialog built around a poster image. loadPoster filters the URL by status, shows a
 * loading dialog and starts an asynchronous image load with this object as the listener. The load
 * callbacks then close the loading dialog and either toast a failure or open a
 * SavePosterShareDialog with the bitmap. The single dialog field is shared by loadPoster and
 * onLoadingComplete, so a new call or a finished load first dismisses any poster dialog still
 * showing.
 */
package com.melrifen.app.business.goodsdetail;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.share.view.SavePosterShareDialog;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.DialogUtil;
import com.melrifen.base.util.LoadingDialogHelper;
import com.melrifen.base.util.ToastUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class PosterLoader implements ImageLoadingListener {

    private final Activity activity;
    /**
     * Last poster dialog shown; null until the first successful load, and replaced on each later
     * one.
     */
    private Dialog dialog;

    public PosterLoader(@NonNull Activity activity) {
        this.activity = activity;
    }

    /**
     * Status gate: status "1" returns posterUrl unchanged, while "0" or null returns null, so
     * loadPoster stops early.
     */
    @Nullable
    private String selectPosterUrl(@Nullable String status, @Nullable String posterUrl) {
        // 仅status为"1"时才返回海报url
        return "1".equals(status) ? posterUrl : null;
    }

    /**
     * 加载海报和分享面板
     *
     * @param status    是否允许使用海报
     * @param posterUrl 海报图url
     * @return 是否有效
     */
    public boolean loadPoster(@Nullable String status, @Nullable String posterUrl) {
        // Runs before the status check, so even a call that returns false closes an earlier poster
        // dialog.
        DialogUtil.dismiss(dialog);
        String realPosterUrl = selectPosterUrl(status, posterUrl);
        // Covers both a status other than "1" and a null or empty URL; no loading dialog is shown
        // in either case.
        if (TextUtils.isEmpty(realPosterUrl)) {
            return false;
        }
        LoadingDialogHelper.getInstance().showLoading(activity, null, ResourceUtils.getString(R.string.goods_detail_poster_loading), true);

        // The result arrives later through the listener methods below; returning true only means
        // the load was started.
        ImageLoaderHelper.getImageLoader().loadImage(realPosterUrl, ImageLoaderHelper.getLoadOptions(0), this);
        return true;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // do nothing
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        LoadingDialogHelper.getInstance().dismiss();
        ToastUtils.showToast(AppGlobal.getContext(), ResourceUtils.getString(R.string.goods_detail_poster_forward_failed));
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // 打开分享面板
        LoadingDialogHelper.getInstance().dismiss();
        // The load can finish after the activity has begun finishing. Showing a dialog is skipped
        // then, while the loading dialog above is still dismissed.
        if (DialogUtil.isActivityFinishing(activity)) {
            return;
        }
        DialogUtil.dismiss(dialog);
        // Marks the bitmap as xhigh density, so it is scaled against that density when drawn.
        loadedImage.setDensity(DisplayMetrics.DENSITY_XHIGH);
        dialog = new SavePosterShareDialog(activity, imageUri, loadedImage);
        DialogUtil.show(dialog);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        // do nothing
    }
}
