/*
 * Drives one invite-poster share: share shows a loading indicator, creates a
 * MallInvitePosterController for the current activity and owner, and waits for its callback. A
 * success opens a poster share dialog; a failure is reported and shown as a toast. Both objects
 * observe the same LifecycleOwner, and on destroy clear drops the activity and dismisses any
 * dialog and loading indicator, so later share calls return early.
 */
package com.melrifen.app.common.share.view;

import android.app.Activity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import android.graphics.Bitmap;
import androidx.annotation.Nullable;

import cn.sharesdk.framework.PlatformActionListener;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.business.goodsdetail.view.GoodsPosterShareDialog;
import com.melrifen.app.common.share.common.ShareCallback;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.DebugLog;
import com.melrifen.base.util.LoadingDialogHelper;
import com.melrifen.base.util.ToastUtils2;

public class MallInviteShare implements LifecycleObserver {

    @Nullable
    private Activity activity;
    @Nullable
    private LifecycleOwner lifecycleOwner;
    /**
     * The dialog now shown, replaced on each successful share and dismissed by clear.
     */
    @Nullable
    private GoodsPosterShareDialog posterDialog;

    /**
     * Observes the owner only when one is given; with a null activity or owner, share does
     * nothing.
     */
    public MallInviteShare(@Nullable Activity activity, @Nullable LifecycleOwner lifecycleOwner) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        if (this.lifecycleOwner != null) {
            this.lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    /**
     * Each call builds its own controller, so overlapping calls each render a poster and each
     * success replaces the previous dialog.
     */
    public void share(final ShareInfo shareInfo, @Nullable final ShareCallback shareCallback, @Nullable PlatformActionListener platformActionListener) {
        if (shareInfo == null || activity == null || lifecycleOwner == null) {
            return;
        }

        LoadingDialogHelper.getInstance().showLoading(activity, null,
                ResourceUtils.getString(R.string.goods_detail_poster_loading), true);
        final MallInvitePosterController controller = new MallInvitePosterController(activity, lifecycleOwner);
        controller.setCallback(new MallInvitePosterController.PosterCallback() {
            @Override
            public void onPosterGenerated(Bitmap posterBitmap) {
                // The bitmap may be null when rendering failed; it is passed on as is.
                LoadingDialogHelper.getInstance().dismissLoading();
                showPoster(shareInfo.getShareUrl(), posterBitmap, shareCallback, platformActionListener);
            }

            @Override
            public void onPosterFailed(String fail_uri) {
                // Runs once per failed image URL, so the report, stop and toast can repeat for one
                // share.
                final String msg = String.valueOf(shareInfo);
                ErrorReporter.reportIfNotNull(new Throwable("MallInviteShare onPosterGenerateFailure:"
                        + msg + ", fail load imageUrl:" + fail_uri));
                // Stops the controller at once, so it releases its context and stops observing the
                // owner without waiting for ON_DESTROY.
                controller.stop();
                LoadingDialogHelper.getInstance().dismissLoading();
                ToastUtils2.showToast(JXSGApplication.getAppContext(),
                        ResourceUtils.getString(R.string.goods_detail_poster_forward_failed));
            }
        });
        controller.generatePoster(shareInfo);
    }

    /**
     * Shows the share dialog for the generated poster, replacing any dialog already shown.
     */
    private void showPoster(@Nullable String shareUrl, Bitmap bitmap, final ShareCallback shareCallback,
                            @Nullable final PlatformActionListener platformActionListener) {
        // Covers a poster that finishes after the screen has closed.
        if (AndroidUtils.isActivityDestroyed(activity)) {
            return;
        }
        // Dismissing first keeps at most one poster dialog open when shares overlap.
        AndroidUtils.dismissDialogSafely(posterDialog);
        posterDialog = new GoodsPosterShareDialog(activity, shareUrl, bitmap, shareCallback, platformActionListener);
        posterDialog.setCloseIcon(R.drawable.icon_mall_tip_close);
        AndroidUtils.showDialogSafely(posterDialog);
    }

    /**
     * Called by the generated adapter on ON_DESTROY; nulling activity makes any later share return
     * at its first check, and the loading indicator is dismissed in case a poster was still being
     * built.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void clear() {
        DebugLog.logError("test", "MallInviteShare >>>clear()");
        activity = null;
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }
        AndroidUtils.dismissDialogSafely(posterDialog);
        posterDialog = null;
        LoadingDialogHelper.getInstance().dismissLoading();
    }
}
