/*
 * Runs a goods share sheet. share creates one platform listener and one ShareController on first
 * use and keeps them. The sheet offers a mini-program item (only when the share info has a
 * mini-program id), then WeChat friends, moments, QQ, QQ Zone, Weibo, a goods poster and copy
 * link. The moments and poster items can switch to sharePoster, which builds a poster bitmap
 * asynchronously and then either sends it straight to a platform or shows it in a poster dialog.
 * Each completed share goes through reportShare. The constructor registers the controller for
 * lifecycle events, and clear, run on ON_DESTROY, drops its references so later share calls do
 * nothing.
 */
package com.melrifen.app.business.weex.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.melrifen.app.R;
import com.melrifen.app.business.goodsdetail.view.GoodsPosterShareDialog;
import com.melrifen.app.business.goodsdetail.view.GoodsPosterViewControllerV2;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.app.common.share.ShareIntegralManager;
import com.melrifen.app.common.share.ShareUtil;
import com.melrifen.app.common.share.common.ShareChannel;
import com.melrifen.app.common.share.common.ShareDialogFragment;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.app.prefs.SharePrefs;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商品分享
 */

public class ShareGoodsController implements LifecycleObserver{
    private static final String TAG = "ShareGoodsController";
    private Activity activity;
    private LifecycleOwner lifecycleOwner;
    private ShareController shareController;
    private PlatformActionListener platformListener;
    /**
     * Set from the dialog's info each time the share dialog is created.
     */
    private ShareInfo shareInfo;
    private GoodsPosterShareDialog posterDialog;
    /**
     * Taken from the share params and sent with the share report; a call with null params keeps
     * the previous value.
     */
    private String goodsId;

    public ShareGoodsController(Activity activity, LifecycleOwner lifecycleOwner) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        // Registering here makes clear run when the owner is destroyed.
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void clear() {
        LogUtil.error("test", TAG, ">>>clear()");
        // With activity and lifecycleOwner null, share returns at once from then on.
        activity = null;
        if (posterDialog != null) {
            AndroidUtil.dismissDialog(posterDialog);
            posterDialog = null;
        }
        if (lifecycleOwner != null) {
            // Unregisters so the owner no longer holds this controller as an observer.
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }
        shareController = null;
        platformListener = null;
        shareInfo = null;
        goodsId = null;
    }

    public void share(String originUrl, HashMap<String, String> params){
        if (activity == null || lifecycleOwner == null) {
            return;
        }
        if (params != null) {
            // This id is sent with the share report once a share completes.
            goodsId = params.get("goodsId");
        }

        // Created once and reused, so direct platform shares and the poster dialog report results
        // through the same listener.
        if (platformListener == null) {
            platformListener = new PlatformActionListener() {
                @Override
                public void onCancel(Platform platform, int action) {
                    ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.share_cancel));
                }

                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
                    // Only a completed share is reported; cancel and error just show a toast.
                    reportShare();
                }

                @Override
                public void onError(Platform platform, int action, Throwable throwable) {
                    ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.share_fail));
                }
            };
        }

        // Built on the first call only; later calls replace the dialog handler and start a new
        // share.
        if (shareController == null) {
            shareController = new ShareController(activity, lifecycleOwner, true) {

                @Override
                public ArrayList<ShareDialogFragment.ShareItem> buildShareItems(@NonNull final ShareDialogFragment dialog, String actionSource, @NonNull ShareInfo info) {
                    ArrayList<ShareDialogFragment.ShareItem> items = new ArrayList<>();
                    // The mini-program item needs a non-empty mini-program id, so it comes first
                    // or is missing.
                    if (info.getXcxShare() != null && !TextUtils.isEmpty(info.getXcxShare().getXcxId())) {
                        items.add(dialog.createItem(ShareChannel.WEIXIN_XCX, null));
                    }
                    items.add(dialog.createItem(ShareChannel.WEIXIN_FRIEND, null));
                    items.add(dialog.createItem(ShareChannel.WEIXIN_CIRCLE, new ShareDialogFragment.ShareInterceptor() {
                        @Override
                        public boolean intercept(ShareDialogFragment.ShareItem item) {
                            if (item != null && item.getPlatform() != null) {
                                if (!SharePrefs.isWechatMomentsShareImg(AppGlobal.getApplication())) {
                                    return false;
                                }
                                sharePoster(dialog.getShareInfo(), WechatMoments.NAME);
                            }
                            return true;
                        }
                    }));
                    items.add(dialog.createItem(ShareChannel.QQ_FRIEND, null));
                    items.add(dialog.createItem(ShareChannel.QQ_ZONE, null));
                    items.add(dialog.createItem(ShareChannel.SINA_WEIBO, null));
                    items.add(dialog.createItem(ShareChannel.GOODS_POSTER, new ShareDialogFragment.ShareInterceptor() {
                        @Override
                        public boolean intercept(ShareDialogFragment.ShareItem item) {
                            // Always intercepts; with no platform name the finished poster opens
                            // in the poster dialog instead of being sent.
                            sharePoster(dialog.getShareInfo(), null);
                            return true;
                        }
                    }));
                    items.add(dialog.createItem(ShareChannel.COPY_LINK, null));
                    return items;
                }
            };
        }

        // Replaced on every call, so the dialog shown for this share gets its prompt title and
        // message from its own share info.
        shareController.setFragmentHandler(new ShareController.DialogCreatedListener() {
            @Override
            public void onDialogCreated(@NonNull ShareDialogFragment dialog) {
                shareInfo = dialog.getShareInfo();
                // With no share info the dialog keeps its default title and message.
                if (shareInfo == null) {
                    return;
                }
                LogUtil.error("test", "ShareController doShareFragmentExt()");

                String title, content;
                title = shareInfo.getSharePromptTitle();
                content = shareInfo.getSharePromptNote();
                dialog.setTitle(title);
                dialog.setMessage(content);
            }
        });
        // Dialog creation during this call triggers the handler set above.
        shareController.shareWithOptions(originUrl, params);
    }

    /**
     * Shows a loading dialog, then builds a poster from the goods image and share info. Either
     * callback hides the loading. With a platform name the bitmap goes straight to that platform
     * through the shared listener; with null it is shown in the poster dialog.
     */
    private void sharePoster(ShareInfo shareInfo, @Nullable final String platform) {
        if (shareInfo == null) {
            return;
        }
        String posterUrl = shareInfo.getGoodsImg();
        LoadingDialog.getInstance().showLoading(activity, null,
                ResourceUtil.getStringRes(R.string.goods_detail_poster_loading), true);
        final GoodsPosterViewControllerV2 poster = new GoodsPosterViewControllerV2(activity, lifecycleOwner);
        poster.setCallback(new GoodsPosterViewControllerV2.BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                LoadingDialog.getInstance().dismissLoading();
                if (platform == null) {
                    showPosterDialog(null, bitmap);
                } else {
                    ShareUtil.shareBitmap(activity, platform, bitmap, platformListener);
                }
            }

            @Override
            public void onBitmapFailed(String message) {
                // Stops the poster controller before hiding the loading dialog and telling the
                // user.
                poster.stop();
                LoadingDialog.getInstance().dismissLoading();
                ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.goods_detail_poster_forward_failed));
            }
        });
        poster.bindShareInfo(posterUrl, shareInfo);
    }

    private void showPosterDialog(@Nullable String platform, Bitmap bitmap){
        // Any earlier poster dialog is dismissed first, so only one is open.
        AndroidUtil.dismissDialog(posterDialog);
        posterDialog = new GoodsPosterShareDialog(activity, platform, bitmap, null, platformListener);
        AndroidUtil.showDialog(posterDialog);
    }

    private void reportShare(){
        // Logged-in users have the share recorded for goodsId with the fixed argument "1"; guests
        // only see a success toast.
        if (UserSession.getInstance().isLoggedIn()) {
            ShareIntegralManager.getInstance().share(goodsId, "1");
        } else {
            ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getStringRes(R.string.share_sucess));
        }
    }
}
