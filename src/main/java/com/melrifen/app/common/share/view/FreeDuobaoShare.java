/*
 * Builds a poster image from a ShareInfo and shows it in a share dialog. share() checks the data,
 * shows a loading dialog, and renders a bitmap with a FreeDuobaoPosterViewController. When the
 * bitmap is ready, it opens a GoodsPosterShareDialog with the share URL and that bitmap. The
 * activity and lifecycle owner are held for the object's whole life. On the owner's ON_DESTROY,
 * clear() drops them and closes both dialogs, and share() does nothing after that.
 */
package com.melrifen.app.common.share.view;

import android.app.Activity;
import android.graphics.Bitmap;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import cn.sharesdk.framework.PlatformActionListener;

import com.melrifen.app.R;
import com.melrifen.app.business.goodsdetail.view.GoodsPosterShareDialog;
import com.melrifen.app.common.share.common.ShareCallback;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.base.util.DensityUtils;
import com.melrifen.base.util.LogUtils;
import com.melrifen.base.util.LoadingDialogUtils;
import com.melrifen.base.util.ToastUtil;

public class FreeDuobaoShare implements LifecycleObserver {
    private Activity activity;
    private GoodsPosterShareDialog shareDialog;
    private LifecycleOwner lifecycleOwner;

    /**
     * The object registers itself only when an owner is given. Without one it never hears
     * ON_DESTROY, and share() returns at once because it needs the owner.
     */
    public FreeDuobaoShare(Activity activity, LifecycleOwner lifecycleOwner) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        if (this.lifecycleOwner != null) {
            this.lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    /**
     * The observer is removed before lifecycleOwner is set to null, because the owner reference is
     * the only way to reach its Lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void clear() {
        LogUtils.d("test", "FreeDuobaoShare >>>clear()");
        activity = null;
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }
        DensityUtils.dismiss(shareDialog);
        shareDialog = null;
        LoadingDialogUtils.getInstance().dismiss();
    }

    public void share(final ShareInfo shareInfo, final ShareCallback shareCallback, final PlatformActionListener listener) {
        // After clear() this always returns here, because clear() sets both activity and
        // lifecycleOwner to null.
        if (shareInfo == null || activity == null || lifecycleOwner == null) {
            return;
        }

        // Data that fails the poster controller's check is only logged, and the user gets no
        // toast.
        if (!FreeDuobaoPosterViewController.isShareable(shareInfo)) {
            LogUtils.d("test", "FreeDuobaoShare share() invalid data!");
            return;
        }

        // The loading dialog stays up until the poster sends its bitmap or reports an error, and
        // both listener paths dismiss it.
        LoadingDialogUtils.getInstance().showLoading(activity, null, ResourceUtils.getString(R.string.goods_detail_poster_loading), true);
        final FreeDuobaoPosterViewController poster = new FreeDuobaoPosterViewController(activity, lifecycleOwner);
        poster.setListener(new FreeDuobaoPosterViewController.PosterListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                LoadingDialogUtils.getInstance().dismiss();
                showShareDialog(shareInfo.getShareUrl(), bitmap, shareCallback, listener);
            }

            @Override
            public void onError(String errMsg) {
                poster.stop();
                LoadingDialogUtils.getInstance().dismiss();
                ToastUtil.showToast(AppGlobal.getContext(), ResourceUtils.getString(R.string.goods_detail_poster_forward_failed));
            }
        });
        poster.render(shareInfo);
    }

    private void showShareDialog(@Nullable String sharePageUrl, Bitmap coverImg, ShareCallback shareCallback, PlatformActionListener listener) {
        if (DensityUtils.isActivityFinishing(activity)) {
            return;
        }
        // Any dialog from an earlier share is closed first, so shareDialog holds at most one open
        // dialog.
        DensityUtils.dismiss(shareDialog);
        shareDialog = new GoodsPosterShareDialog(activity, sharePageUrl, coverImg, shareCallback, listener, false);
        DensityUtils.show(shareDialog);
    }
}
