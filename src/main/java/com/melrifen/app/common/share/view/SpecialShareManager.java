/*
 * Routes a share request to a scene-specific handler chosen by a string scene type, and builds the
 * fixed channel list for one scene whose WeChat Moments and poster items can produce a goods
 * poster image. Handlers are created on first use, bound to the same activity and lifecycle owner,
 * and reused for later shares. Goods posters are rendered by GoodsPosterViewControllerV2 while a
 * loading indicator shows, then either shown in a share dialog or shared straight to a named
 * platform. Teardown on the owner's ON_DESTROY drops the activity and owner, so later share calls
 * return false.
 */
package com.melrifen.app.common.share.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.melrifen.app.R;
import com.melrifen.app.business.goodsdetail.view.GoodsPosterShareDialog;
import com.melrifen.app.business.goodsdetail.view.GoodsPosterViewControllerV2;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.app.common.share.ShareUtil;
import com.melrifen.app.common.share.common.ShareCallback;
import com.melrifen.app.common.share.common.ShareChannel;
import com.melrifen.app.common.share.common.ShareDialogFragment;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.app.prefs.SharePrefs;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ToastUtil;

import java.util.ArrayList;

/**
 * 分享管理器<br/><br/>
 * <p>
 * 页面关闭后调用clear()，销毁引用。<br/>
 */
public class SpecialShareManager implements LifecycleObserver {

    private Activity activity;
    private LifecycleOwner lifecycleOwner;
    /**
     * Per-scene handlers, each created by its show method on first use and reused afterwards.
     */
    private ZeroYuanGoodsShare zeroYuanShare;
    private XcxQrcodeShare xcxQrcodeShare;
    /**
     * A separate instance built with the extra true flag, kept apart from xcxQrcodeShare so both
     * variants can be cached.
     */
    private XcxQrcodeShare xcxQrcodeShareFlagged;
    private OrderInviteRewardShare orderInviteRewardShare;
    private CommonPosterShare commonPosterShare;
    private HomeIndexShare homeIndexShare;

    private RebateH5QrcodeShare rebateH5QrcodeShare;
    private FreeDuobaoShare freeDuobaoShare;
    private ListShareShare listShare;

    public SpecialShareManager(Activity activity, LifecycleOwner lifecycleOwner) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;

        // With a null owner nothing is observed, so clear does not run on its own, and share
        // returns false for every request because of its owner check.
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    /**
     * Also reached through the owner's ON_DESTROY. Dismisses both the poster dialog and the shared
     * loading indicator, and nulls the activity so share and showGoodsPoster return early.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void clear() {
        LogUtil.error("test", "SpecialShareManager >>>clear()");
        activity = null;
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }
        AndroidUtil.dismissDialog(loadingDialog);
        LoadingDialog.getInstance().dismissLoading();
        zeroYuanShare = null;
        xcxQrcodeShare = null;
        xcxQrcodeShareFlagged = null;
        commonPosterShare = null;
    }

    /**
     * Holds the poster share dialog made by showPosterDialog; the previous one is dismissed before
     * a new one replaces it, and clear dismisses it.
     */
    private Dialog loadingDialog;

    /**
     * 统一对外分享入口
     */
    public boolean share(@Nullable String shareSceneType, @Nullable ShareInfo shareInfo,
                         @NonNull ShareCallback callback, PlatformActionListener listener) {
        // Returns false without touching the callback when nothing can be shown; true means a
        // handler took the request.
        if (shareInfo == null || activity == null || lifecycleOwner == null) {
            return false;
        }

        // Scene types are compared as strings with null-safe equality, so a null type matches no
        // branch and ends in false.
        if (ObjectsCompat.equals("32", shareSceneType)) { // 零元购
            showZeroYuanGoods(shareInfo, callback, listener);
            return true;
        } else if (ObjectsCompat.equals("42", shareSceneType)
                || ObjectsCompat.equals("59", shareSceneType)) {
            // These two scenes use the xcx QR poster only when the share info has that image, and
            // otherwise fall back to the handler used for scene 32.
            if (shareInfo.hasXcxImg()) {
                showXcxQrcode(shareInfo, callback, listener);
            } else {
                showZeroYuanGoods(shareInfo, callback, listener);
            }
            return true;
        } else if (ObjectsCompat.equals("73", shareSceneType)) {
            showXcxQrcode(shareInfo, callback, listener);
            return true;
        } else if (ObjectsCompat.equals("85", shareSceneType)) {
            showXcxQrcodeFlagged(shareInfo, callback, listener);
            return true;
        } else if (ObjectsCompat.equals("62", shareSceneType)) { // 通用海报分享
            showCommonPoster(shareInfo, callback, listener);
            return true;
        } else if (ObjectsCompat.equals("6", shareSceneType)) { // 首页
            showHomeIndex(shareInfo, callback, listener);
            return true;
        } else if (ObjectsCompat.equals("74", shareSceneType)) { // 邀请有奖订单
            showOrderInviteReward(shareInfo, callback, listener);
            return true;
        } else if (ObjectsCompat.equals("80", shareSceneType)
                || ObjectsCompat.equals("81", shareSceneType)
                || ObjectsCompat.equals("83", shareSceneType)) {
            // 与列表海报分享一致
            showListShare(shareInfo, callback, listener, shareSceneType);
            return true;
        } else if (ObjectsCompat.equals("86", shareSceneType)) {
            // 返利
            showRebateH5Qrcode(shareInfo, callback, listener);
            return true;
        } else if (ObjectsCompat.equals("90", shareSceneType)) {
            showFreeDuobao(shareInfo, callback, listener);
            return true;

        }
        // Any other scene type, including null, is left to the caller.
        return false;
    }

    /**
     * Each show method follows this pattern: build the handler once with the current activity and
     * owner, then delegate the request to it.
     */
    private void showZeroYuanGoods(@NonNull ShareInfo shareInfo, @NonNull ShareCallback callback, PlatformActionListener listener) {
        if (zeroYuanShare == null) {
            zeroYuanShare = new ZeroYuanGoodsShare(activity, lifecycleOwner);
        }
        zeroYuanShare.share(shareInfo, callback, listener);
    }

    private void showXcxQrcode(@NonNull ShareInfo shareInfo, @NonNull ShareCallback callback, PlatformActionListener listener) {
        if (xcxQrcodeShare == null) {
            xcxQrcodeShare = new XcxQrcodeShare(activity, lifecycleOwner);
        }
        xcxQrcodeShare.sharePoster(shareInfo, callback, listener);
    }

    private void showXcxQrcodeFlagged(@NonNull ShareInfo shareInfo, @NonNull ShareCallback callback, PlatformActionListener listener) {
        if (xcxQrcodeShareFlagged == null) {
            xcxQrcodeShareFlagged = new XcxQrcodeShare(activity, lifecycleOwner, true);
        }
        xcxQrcodeShareFlagged.sharePoster(shareInfo, callback, listener);
    }

    private void showCommonPoster(@NonNull ShareInfo shareInfo, @NonNull ShareCallback callback, PlatformActionListener listener) {
        if (commonPosterShare == null) {
            commonPosterShare = new CommonPosterShare(activity, lifecycleOwner);
        }
        commonPosterShare.share(shareInfo, callback, listener);
    }

    private void showOrderInviteReward(ShareInfo shareInfo, @NonNull ShareCallback callback, PlatformActionListener listener) {
        if (orderInviteRewardShare == null) {
            orderInviteRewardShare = new OrderInviteRewardShare(activity, lifecycleOwner);
        }
        orderInviteRewardShare.share(shareInfo, callback, listener);
    }

    private void showHomeIndex(ShareInfo shareInfo, @NonNull ShareCallback callback, PlatformActionListener listener) {
        if (homeIndexShare == null) {
            homeIndexShare = new HomeIndexShare(activity, lifecycleOwner);
        }
        homeIndexShare.share(shareInfo, callback, listener);
    }

    private void showRebateH5Qrcode(@NonNull ShareInfo shareInfo, @NonNull ShareCallback callback, PlatformActionListener listener) {
        if (rebateH5QrcodeShare == null) {
            rebateH5QrcodeShare = new RebateH5QrcodeShare(activity, lifecycleOwner);
        }
        rebateH5QrcodeShare.share(shareInfo, callback, listener);
    }

    private void showFreeDuobao(@NonNull ShareInfo shareInfo, @NonNull ShareCallback callback, PlatformActionListener listener) {
        if (freeDuobaoShare == null) {
            freeDuobaoShare = new FreeDuobaoShare(activity, lifecycleOwner);
        }
        freeDuobaoShare.share(shareInfo, callback, listener);
    }

    /**
     * Only the list handler also receives the scene type, since scenes 80, 81 and 83 all route
     * here.
     */
    private void showListShare(@NonNull ShareInfo shareInfo, @NonNull ShareCallback callback, PlatformActionListener listener, String shareSceneType) {
        if (listShare == null) {
            listShare = new ListShareShare(activity, lifecycleOwner);
        }
        listShare.share(shareInfo, callback, listener, shareSceneType);
    }

    /**
     * 构建shareItems(目前写死)
     */
    public ArrayList<ShareDialogFragment.ShareItem> buildShareItems(@NonNull ShareDialogFragment dialog,
                                                                    String shareSceneType,
                                                                    @NonNull ShareInfo shareInfo) {
        // Only scene 58 gets a custom list; any other type returns null.
        if (ObjectsCompat.equals("58", shareSceneType)) {
            ArrayList<ShareDialogFragment.ShareItem> list = new ArrayList<>();
            // 判断一下key,有就加上，没有就不加（分享小程序）
            if (shareInfo.getXcxShare() != null && !TextUtils.isEmpty(shareInfo.getXcxShare().getXcxId())) {
                list.add(dialog.createItem(ShareChannel.WEIXIN_XCX, null));
            }
            list.add(dialog.createItem(ShareChannel.WEIXIN_FRIEND, null));
            list.add(dialog.createItem(ShareChannel.WEIXIN_CIRCLE, new ShareDialogFragment.ShareInterceptor() {
                @Override
                public boolean intercept(ShareDialogFragment.ShareItem clickedItem) {
                    // A null item or platform returns true without sharing anything.
                    if (clickedItem == null || clickedItem.getPlatform() == null) {
                        return true;
                    }
                    // 是否需要分享海报
                    if (SharePrefs.isWechatMomentsShareImg(AppGlobal.getApplication())) {
                        // 需要商品海报：
                        showGoodsPoster(dialog.getShareInfo(), WechatMoments.NAME);
                        return true;
                    }
                    return false;
                }
            }));
            list.add(dialog.createItem(ShareChannel.QQ_FRIEND, null));
            list.add(dialog.createItem(ShareChannel.QQ_ZONE, null));
            list.add(dialog.createItem(ShareChannel.SINA_WEIBO, null));
            // The poster item always returns true and takes the dialog path, because
            // showGoodsPoster gets no platform name.
            list.add(dialog.createItem(ShareChannel.GOODS_POSTER, new ShareDialogFragment.ShareInterceptor() {
                @Override
                public boolean intercept(ShareDialogFragment.ShareItem clickedItem) {
                    showGoodsPoster(dialog.getShareInfo(), null);
                    return true;
                }
            }));
            list.add(dialog.createItem(ShareChannel.COPY_LINK, null));

            return list;
        }
        return null;
    }

    /**
     * codeName picks the outcome: null shows the poster in a dialog, a platform name shares the
     * bitmap to it directly. Returns early when the activity is gone or finishing.
     */
    private void showGoodsPoster(ShareInfo shareInfo, @Nullable String codeName) {
        if (shareInfo == null || activity == null || AndroidUtil.isActivityFinishing(activity)) {
            return;
        }

        // The indicator is dismissed in both callbacks, so it stays up until the poster controller
        // reports back.
        LoadingDialog.getInstance().showLoading(activity, null,
                ResourceUtil.getStringRes(R.string.goods_detail_poster_loading), true);
        // A new poster controller per call, tied to the same owner; onBitmapFailed stops it
        // explicitly.
        GoodsPosterViewControllerV2 posterController = new GoodsPosterViewControllerV2(activity, lifecycleOwner);
        posterController.setCallback(new GoodsPosterViewControllerV2.BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                LoadingDialog.getInstance().dismissLoading();
                if(codeName == null) { // 为空，说明是商品海报分享
                    showPosterDialog(bitmap);
                } else { // 不为空，就是说点了微信朋友圈，就直接分享图片
                    ShareUtil.shareBitmap(activity, codeName, bitmap, new ShareController.DefaultPlatformActionListener());
                }
            }

            @Override
            public void onBitmapFailed(String url) {
                posterController.stop();
                LoadingDialog.getInstance().dismissLoading();
                ToastUtil.showSimpleToast(AppGlobal.getResources().getString(R.string.material_goods_poster_failed));
            }
        });
        // The callback is registered before bindShareInfo so any result it produces has a
        // receiver.
        posterController.bindShareInfo(shareInfo.getShareImg(), shareInfo);
    }


    /**
     * Checked again because the activity may have finished or been cleared while the poster was
     * built.
     */
    private void showPosterDialog(Bitmap bitmap) {
        if (activity == null || AndroidUtil.isActivityFinishing(activity)) {
            return;
        }

        AndroidUtil.dismissDialog(loadingDialog);
        loadingDialog = new GoodsPosterShareDialog(activity, null, bitmap, null, new ShareController.DefaultPlatformActionListener());

        AndroidUtil.showDialog(loadingDialog);
    }
}
