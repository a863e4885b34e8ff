/*
 * Shows a product detail page in which an Epoxy list, fed by GoodsDetailController, sits above an
 * embedded web page inside a ScrollableLayout. LiveData from the activity-scoped
 * GoodsDetailUiModel arrives in observeData, which copies each value into the controller state and
 * rebuilds the list. GoodsDetailPresenter loads the detail and receives the bottom ViewStub.
 * Coupon requests go through a lazily built CouponApi, and replies come back to onSuccess, where
 * the task id picks the handler. Sharing runs through two ShareController instances plus poster
 * and mini-program QR helpers, which all use one PlatformActionListener. The native video player
 * and the web page's video plugin pause each other, and a bitmap snapshot covers the web view
 * while the page is hidden.
 */
package com.melrifen.app.business.goodsdetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.annotation.VisibleForTesting;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.airbnb.epoxy.DiffResult;
import com.airbnb.epoxy.EpoxyRecyclerView;
import com.airbnb.epoxy.OnModelBuildFinishedListener;
import com.melrifen.app.R;
import com.melrifen.app.UrlConstants.Settings2;
import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.base.fragment.BaseFragment;
import com.melrifen.app.base.fragment.FragmentUserVisibleLifecycleOwner;
import com.melrifen.app.business.coupon.ShoppingRedPacketActivity;
import com.melrifen.app.business.coupon.SpecialPerformanceActivity;
import com.melrifen.app.business.coupon.adapter.RedPacketAdapter;
import com.melrifen.app.business.coupon.api.CouponApi;
import com.melrifen.app.business.goodsdetail.adapter.GoodsDetailController;
import com.melrifen.app.business.goodsdetail.presenter.GoodsDetailPresenter;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailDanmuViewFlipper;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailPromotionsView;
import com.melrifen.app.business.goodsdetail.view.GoodsPosterShareDialog;
import com.melrifen.app.business.goodsdetail.view.GoodsPosterViewControllerV2;
import com.melrifen.app.business.goodsdetail.view.MenuPop;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.order_detail.OrderDetailActivity;
import com.melrifen.app.business.shipping_address.ShipAddressListActivity;
import com.melrifen.app.common.dialog.BaseDialog;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.app.common.share.ShareIntegralManager;
import com.melrifen.app.common.share.ShareUtil;
import com.melrifen.app.common.share.common.ShareCallback;
import com.melrifen.app.common.share.common.ShareChannel;
import com.melrifen.app.common.share.common.ShareDialogFragment;
import com.melrifen.app.common.share.view.XcxQrcodeShare;
import com.melrifen.app.common.util.AnalyticsEvents;
import com.melrifen.app.common.util.CountdownSpansKt;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.video.player.VideoPlayerController;
import com.melrifen.app.common.view.ScrollToTopButton;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.common.view.scrollablelayout.ScrollableLayout;
import com.melrifen.app.common.view.scrollablelayout.ScrollableWebViewBinder;
import com.melrifen.app.common.webkit.JxWebView;
import com.melrifen.app.common.webkit.WebPluginDelegate;
import com.melrifen.app.common.webkit.WebViewController;
import com.melrifen.app.common.webkit.WebViewUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.address.AddressItem;
import com.melrifen.app.model.coupon.CouponItem;
import com.melrifen.app.model.coupon.GoodsCouponResult;
import com.melrifen.app.model.coupon.ObtainDataResult;
import com.melrifen.app.model.coupon.ShareCoupon;
import com.melrifen.app.model.coupon.ShareCouponResult;
import com.melrifen.app.model.goodsdetail.DiscountInfo;
import com.melrifen.app.model.goodsdetail.DiscountShare;
import com.melrifen.app.model.goodsdetail.GoodsDetailCommentItem;
import com.melrifen.app.model.goodsdetail.GoodsDetailData;
import com.melrifen.app.model.goodsdetail.GoodsDetailPictures;
import com.melrifen.app.model.goodsdetail.GoodsDetailShopRecommendGoodsItem;
import com.melrifen.app.model.goodsrecommend.GoodsInfo;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.melrifen.app.model.share.ShareInfo;
import com.melrifen.app.prefs.SharePrefs;
import com.melrifen.app.tracer.AppPageTracingHelper;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.NetworkUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.watchman.debug.DebugConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment is the callback target for the presenter, the Epoxy controller, the promotions view
 * and Epoxy model builds, so most public methods below are called by those collaborators rather
 * than by the host activity.
 */
public class GoodsDetailFragment extends BaseFragment implements View.OnClickListener, GoodsDetailPresenter.Callback2,
        GoodsDetailController.GoodsDetailListener, GoodsDetailPromotionsView.OnCancelShipListener, OnModelBuildFinishedListener {

    /**
     * Created in createWebViewController and null until setupWebView runs; pauseWebView uses its
     * video plugin, and the plugin's play state feeds webViewVisibleObserver.
     */
    @Nullable
    private WebPluginDelegate webViewHelper;
    /**
     * Set by onVideoPlayerReady, which may pass null, so every use checks it first.
     */
    @Nullable
    private VideoPlayerController videoPlayer;
    /**
     * Package-visible for tests; onCreate turns it on only when DebugConfig.ENABLED is set.
     */
    @VisibleForTesting
    final AppPageTracingHelper pageTracingHelper = new AppPageTracingHelper(GoodsDetailFragment.class.getSimpleName());
    /**
     * Holds the last non-empty coupon list published by handleCouponResult; a null value means no
     * list has been published yet, and onRedPackageClick uses that to choose between fetching and
     * showing the dialog.
     */
    private final MutableLiveData<ArrayList<CouponItem>> couponLiveData = new MutableLiveData<>();
    private CouponApi couponApi;
    private LoadingHelp loadingHelp;
    private ShareController shareController;
    private BaseDialog promotionsDialog;
    private BaseDialog couponDialog;
    /**
     * One-shot observer registered by observeCoupons; while it is non-null a fetch is waiting to
     * open the coupon dialog, so a second registration is skipped.
     */
    private Observer<ArrayList<CouponItem>> couponObserver;
    /**
     * Reused across shows of the share-coupon result popup, and dismissed before any other sheet,
     * menu or share window opens.
     */
    private PopupWindow couponPopup;
    /**
     * Anchor that showShareCouponResult passes to showAtLocation.
     */
    private View navView;
    /**
     * Built lazily by share or doShare, whichever runs first, and then handed to every share path,
     * including the poster dialog and QR share; a completed share fetches a share coupon and
     * reports the share.
     */
    private PlatformActionListener shareListener;
    private GoodsDetailPresenter presenter;
    private EpoxyRecyclerView recyclerView;
    private MenuPop menuPop;
    private String goodsId;
    private View contentView;
    private View rankingView;
    private TextView rankingText;
    /**
     * Set when the ranking bar starts animating out; from then on onModelBuildFinished stops
     * changing the ranking view, and nothing resets it.
     */
    private boolean rankingShown;
    private ScrollableWebViewBinder scrollManager;
    private ScrollableLayout scrollableLayout;
    private GoodsDetailDanmuViewFlipper danmuFlipper;
    private JxWebView webView;
    private ImageView snapshotView;
    /**
     * The bitmap is cleared before the view is hidden so the captured snapshot is not kept; the
     * visibility observer posts this task with a delay, and onScrollChanged posts it at once.
     */
    final Runnable hideSnapshotTask = () -> {
        // 隐藏网页截图
        snapshotView.setImageBitmap(null);
        ViewUtils.setVisibleOrGone(snapshotView, false);
    };
    private ScrollToTopButton scrollToTopButton;
    /**
     * Only a TRUE playing state pauses web video; null and false are ignored.
     */
    private final Observer<Boolean> videoStateObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean playing) {
            if (Boolean.TRUE.equals(playing)) {
                // 视频开始播放时暂停网页视频
                pauseWebView();
            }
        }
    };
    /**
     * getContentIfNotHandled hands each event out once, so an event redelivered after
     * re-observation does nothing; any non-null content, true or false, pauses the native player.
     */
    private final Observer<SingleEvent<Boolean>> webViewVisibleObserver = new Observer<SingleEvent<Boolean>>() {
        @Override
        public void onChanged(@Nullable SingleEvent<Boolean> visibleEvent) {
            if (visibleEvent == null) return;
            Boolean visible = visibleEvent.getContentIfNotHandled();
            if (visible == null) return;

            // 网页视频播放时暂停其它视频
            pauseVideo();
        }
    };

    /**
     * Last non-null detail delivered by uiModel.goodsDetail; it stays null until the first load,
     * and most actions return early while it is null.
     */
    private GoodsDetailData goodsDetail;
    private GoodsDetailFragment.Listener listener;
    /**
     * Used only by share(); its anonymous subclass sets the dialog title and the channel list.
     * doShare uses the separate shareController.
     */
    private ShareController posterShareController;
    /**
     * Poster share dialog; showPosterShare dismisses the old one before replacing it, and
     * onDestroy dismisses it.
     */
    private Dialog resultDialog;
    /**
     * Created on first use in shareWithPoster, for goods with orderType 6 when a target platform
     * is given.
     */
    private XcxQrcodeShare xcxQrcodeShare;
    /**
     * Shown only when the loaded detail has orderType 6; a tap opens the share window with no
     * extra info.
     */
    private View zeroYuanShareFab;
    private GoodsDetailController controller;
    private GoodsDetailUiModel uiModel;

    /**
     * Registers a one-shot observer so that the list from a pending fetchCoupons opens the dialog.
     * On its first delivery the observer removes itself, even if the value is null, and shows the
     * dialog only for a non-null list. Because the fragment is the lifecycle owner, delivery waits
     * until the fragment is started.
     */
    private void observeCoupons() {
        if (couponObserver == null) {
            couponObserver = new Observer<ArrayList<CouponItem>>() {
                @Override
                public void onChanged(@Nullable ArrayList<CouponItem> couponItems) {
                    if (couponObserver != null) {
                        couponLiveData.removeObserver(couponObserver);
                        couponObserver = null;
                    }
                    if (couponItems != null) {
                        showCouponDialog(couponItems);
                    }
                }
            };
            couponLiveData.observe(this, couponObserver);
        }
    }

    /**
     * A logged-in user's share is reported to ShareIntegralManager with the goods id and "1";
     * guests only see a success toast.
     */
    private void reportShareSuccess() {
        boolean isLogin = UserSession.getInstance().isLoggedIn();
        if (isLogin) {
            ShareIntegralManager.getInstance().share(goodsId, "1");
        } else {
            showToastRes(R.string.share_sucess);
        }
    }

    /**
     * Does nothing until onVideoPlayerReady has supplied a player.
     */
    private void pauseVideo() {
        if (videoPlayer != null) {
            videoPlayer.pauseOnLeave();
        }
    }

    /**
     * Does nothing until createWebViewController has built the plugin delegate.
     */
    private void pauseWebView() {
        if (webViewHelper != null) {
            webViewHelper.getVideoPlugin().pauseVideo();
        }
    }

    /**
     * The id is stored under ".goods_id", the same key onCreateView reads back; onCreateView reads
     * the arguments bundle without a null check, so the fragment is expected to be built through
     * this factory.
     */
    public static GoodsDetailFragment newInstance(String goodsId) {
        Bundle bundle = new Bundle();
        bundle.putString(".goods_id", goodsId);
        GoodsDetailFragment accountFragment = new GoodsDetailFragment();
        accountFragment.setArguments(bundle);
        return accountFragment;
    }

    /**
     * Empty ids are ignored. The loading dialog shown here is dismissed in onFinish, and the reply
     * goes to httpCallback; the success handler reads the coupon id back from the task's local
     * object.
     */
    private void receiveCoupon(String couponId) {
        if (TextUtils.isEmpty(couponId)) {
            return;
        }
        if (couponApi == null) {
            couponApi = new CouponApi(getActivity(), tag);
        }
        LoadingDialog.getInstance().showDefaultLoading(getActivity(), false);
        couponApi.obtainCoupon(UserSession.getInstance().getUserId(), couponId, httpCallback);
    }

    /**
     * 显示优惠券领取结果
     */
    private void showShareCouponResult(String result) {
        // Returns before any view work when the activity is finishing.
        if (AndroidUtil.isActivityFinishing(getActivity()))
            return;
        // Pauses video and closes every other popup and dialog first, so only the result popup
        // stays on screen.
        uiModel.notifyPauseVideo();
        dismissPopup(couponPopup);
        dismissPopup(menuPop);
        AndroidUtil.dismissDialog(couponDialog);
        AndroidUtil.dismissDialog(promotionsDialog);
        if (couponPopup == null) {
            couponPopup = new PopupWindow();
        }

        // The layout is inflated with a null parent, so its root layout params are dropped; the
        // ViewFlipper gives it a full-size frame instead.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_share_coupon_result, null);

        ViewFlipper flipper = new ViewFlipper(getActivity());
        flipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView moneyTip = (TextView) view.findViewById(R.id.tv_money_tip);
        TextView couponDetail = (TextView) view.findViewById(R.id.tv_coupon_detail);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);

        // An empty result means no coupon was received, and the detail text then only closes the
        // popup. Otherwise the amount is formatted into the tip, and a tap on the detail goes to
        // onClick, which closes the popup and opens ShoppingRedPacketActivity.
        if (TextUtils.isEmpty(result)) {
            moneyTip.setText(getStringValue(R.string.goods_detail_tip12));
            couponDetail.setText(getStringValue(R.string.goods_detail_tip73));
            couponDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (couponPopup != null) {
                        couponPopup.dismiss();
                    }
                }
            });
        } else {
            moneyTip.setText(getFormattedString(R.string.goods_detail_tip11, result));
            couponDetail.setText(getStringValue(R.string.goods_detail_tip71));
            couponDetail.setOnClickListener(this);
        }

        iv_close.setOnClickListener(this);
        flipper.addView(view);
        flipper.setFlipInterval(500 * 12000);
        couponPopup.setContentView(flipper);
        couponPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        couponPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        couponPopup.setFocusable(true);
        // A fully transparent background lets the full-screen layout show over the page.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        couponPopup.setBackgroundDrawable(dw);
        couponPopup.update();

        couponPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        // The popup fills the screen, so it is anchored to navView at the bottom with zero
        // offsets.
        couponPopup.showAtLocation(navView, Gravity.BOTTOM, 0, 0);
        flipper.startFlipping();
    }

    /**
     * Marks the coupon with the given id by setting its exist flag to Settings2.defaultLevel,
     * then republishes the list. Matching items are changed in place, but a new list instance is
     * published. Null entries are dropped from it. Nothing is published when no id matched, or
     * when no list has been loaded yet.
     */
    private void markCouponObtained(String couponId) {
        // The list read here is the one handleCouponResult also stored in controller state, so the
        // flags changed below are seen there too, without a rebuild.
        ArrayList<CouponItem> couponItems = couponLiveData.getValue();
        if (couponItems == null) {
            return;
        }
        ArrayList<CouponItem> newCoupons = new ArrayList<>(couponItems.size());
        boolean changed = false;
        // For example, the list [A, null, B] with B's id publishes [A, B], with B's flag changed
        // and A untouched.
        for (CouponItem item :
                couponItems) {
            if (item == null) {
                continue;
            }
            if (ObjectsCompat.equals(item.getCiId(), couponId)) {
                item.setIsExist(Settings2.defaultLevel);
                changed = true;
            }
            newCoupons.add(item);
        }
        if (changed) {
            couponLiveData.setValue(newCoupons);
        }
    }

    /**
     * Pauses video, then opens the plain share window with no extra info through doShare(false,
     * null).
     */
    @Override
    public void openChat() {
        uiModel.notifyPauseVideo();
        doShare(false, null);
    }

    /**
     * Called when a share completes. A share coupon is requested only when the detail has a
     * DiscountShare with a count above zero; the reply goes to httpCallback.
     */
    public void fetchShareCoupon() {
        if (goodsDetail == null) {
            return;
        }
        DiscountShare discountShare = goodsDetail.getDiscountShare();
        if (discountShare != null && discountShare.getNum() > 0) {
            if (couponApi == null) {
                couponApi = new CouponApi(getActivity(), tag);
            }
            couponApi.shareCouponReturn(UserSession.getInstance().getUserId(), httpCallback);
        }
    }

    /**
     * @return 现在是否正在全屏播放视频
     */
    public boolean stopVideoIfPlaying() {
        // isFullScreen returns a Boolean, so null counts as not full screen; toggleBigImage leaves
        // full screen, and true tells the caller the call was handled.
        if (videoPlayer != null && Boolean.TRUE.equals(videoPlayer.isFullScreen())) {
            videoPlayer.toggleBigImage();
            return true;
        }
        return false;
    }

    /**
     * Loading is driven by presenter.onResume. onCreateView and the retry listener call this, and
     * it does nothing before the presenter exists.
     */
    public void loadGoodsDetail() {
        if (presenter != null) {
            presenter.onResume();
        }
    }

    /**
     * Opens the customised share dialog. It closes open popups, then returns if there is no detail
     * or the presenter reports a restriction. The listener and the poster controller are built
     * once and reused, and the overrides read the goodsDetail field when the dialog shows, not
     * when the controller was built.
     */
    void share() {
        dismissPopup(couponPopup);
        dismissPopup(menuPop);
        AndroidUtil.dismissDialog(couponDialog);
        AndroidUtil.dismissDialog(promotionsDialog);
        if (goodsDetail == null)
            return;
        if (presenter.hasRestriction())
            return;
        uiModel.notifyPauseVideo();
        EventTracker.trackGoodsDetailAction(goodsDetail);
        if (shareListener == null) {
            shareListener = new PlatformActionListener() {
                @Override
                public void onCancel(Platform platform, int i) {
                    showToastRes(R.string.share_cancel);
                }

                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    fetchShareCoupon();
                    reportShareSuccess();
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    showToastRes(R.string.share_fail);
                }
            };
        }
        if (posterShareController == null) {
            posterShareController = new ShareController(getActivity(), this, true) {
                @Override
                public void onShareDialogShown(@NonNull ShareDialogFragment shareDialog) {
                    LogUtil.error("test", "ShareController doShareFragmentExt()");
                    String money = goodsDetail.getShareMoneyDesc();
                    if (!TextUtils.isEmpty(money)) {
                        shareDialog.setTitle(CountdownSpansKt.formatShareText(money));
                    } else {
                        String title = goodsDetail.getSharePromptTitle();
                        String message = goodsDetail.getSharePromptNote();
                        shareDialog.setTitle(title);
                        shareDialog.setMessage(message);
                    }
                }

                @Override
                public ArrayList<ShareDialogFragment.ShareItem> buildShareItems(@NonNull ShareDialogFragment shareDialog, String tag, @NonNull ShareInfo shareInfo) {
                    ArrayList<ShareDialogFragment.ShareItem> items = new ArrayList<>();
                    if (shareInfo.getXcxShare() != null && !TextUtils.isEmpty(shareInfo.getXcxShare().getXcxId())) {
                        ShareDialogFragment.ShareItem item = shareDialog.createItem(ShareChannel.WEIXIN_XCX, null);
                        items.add(item);
                    }
                    items.add(shareDialog.createItem(ShareChannel.WEIXIN_FRIEND, null));
                    final ShareDialogFragment.ShareItem item = shareDialog.createItem(ShareChannel.WEIXIN_CIRCLE,
                            new ShareDialogFragment.ShareInterceptor() {
                                @Override
                                public boolean intercept(ShareDialogFragment.ShareItem item) {
                                    if (item != null && item.getPlatform() != null) {
                                        if (!SharePrefs.isWechatMomentsShareImg(AppGlobal.getApplication())) {
                                            return false;
                                        }
                                        shareWithPoster(shareDialog.getShareInfo(), WechatMoments.NAME);
                                    }
                                    return true;
                                }
                            });
                    items.add(item);
                    items.add(shareDialog.createItem(ShareChannel.QQ_FRIEND, null));
                    items.add(shareDialog.createItem(ShareChannel.QQ_ZONE, null));
                    items.add(shareDialog.createItem(ShareChannel.SINA_WEIBO, null));
                    ShareDialogFragment.ShareItem shareItem = shareDialog.createItem(ShareChannel.GOODS_POSTER, new ShareDialogFragment.ShareInterceptor() {
                        @Override
                        public boolean intercept(ShareDialogFragment.ShareItem item) {
                            shareWithPoster(shareDialog.getShareInfo(), null);
                            return true;
                        }
                    });
                    items.add(shareItem);
                    items.add(shareDialog.createItem(ShareChannel.COPY_LINK, null));
                    return items;
                }
            };
        }
        // Scene "58" and the goods id go with the share request; ShareResultCallback records the
        // channel the user picked.
        HashMap<String, String> params = new HashMap<>();
        params.put("goodsId", goodsDetail.getGoodsId());
        posterShareController.shareWithCallback("58", params,
                new GoodsDetailFragment.ShareResultCallback(), shareListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the one onShippingAddressClick uses; the chosen address is handed
        // to uiModel, while a cancelled result or one without data leaves the address as it was.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                AddressItem addressItem = ShipAddressListActivity.getAddressFromIntent(data);
                uiModel.selectAddress(addressItem);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement Listener; attaching to any other context fails at once with
        // IllegalStateException.
        if (context instanceof GoodsDetailFragment.Listener) {
            this.listener = (GoodsDetailFragment.Listener) context;
        } else {
            throw new IllegalStateException("activity must implements GoodsDetailFragment.Listener");
        }
    }

    @Override
    public void onClick(View view) {
        // Handles clicks from the coupon dialog and the result popup, chosen by view id. Taps on a
        // coupon's operate button need a login: guests are sent to login and the dialog closes.
        int id = view.getId();
        if (id == R.id.tv_cancel_coupon) {
            AndroidUtil.dismissDialog(couponDialog);
        } else if (id == R.id.tv_coupon_operate) {
            boolean isLoginIn = UserSession.getInstance().isLoggedIn();
            if (isLoginIn) {
                onCouponClicked(view);
            } else {
                LoginActivity.startFromActivity(getActivity());
                AndroidUtil.dismissDialog(couponDialog);
            }
        } else if (id == R.id.tv_coupon_detail) {
            if (couponPopup != null) {
                couponPopup.dismiss();
            }
            startActivity(ShoppingRedPacketActivity.createIntent(getActivity(), "1"));
        } else if (id == R.id.iv_close) {
            if (couponPopup != null) {
                couponPopup.dismiss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DebugConfig.ENABLED) {
            pageTracingHelper.enable();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reads the id that newInstance stored.
        Bundle bundle = getArguments();
        goodsId = bundle.getString(".goods_id");
        pageTracingHelper.captureIntentTimes(activity.getIntent());
        loadingHelp = new LoadingHelp.Builder(getActivity()).build();
        pageTracingHelper.attachLoadingHelp(loadingHelp);
        loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                loadGoodsDetail();
                uiModel.reload();
            }
        });
        View v = loadingHelp.inflateAndWrapDefault(R.layout.fragment_goods_detail);
        pageTracingHelper.onViewInflated();
        // The ui model comes from the activity's ViewModel store, so it is shared with the
        // activity and outlives this view.
        uiModel = ViewModelProviders.of(activity).get(GoodsDetailUiModel.class);
        // Order matters here: the presenter must exist before initViews hands it the bottom
        // ViewStub, and the controller must be set on the list before loading starts and the
        // observers are registered, so the first detail can render.
        presenter = new GoodsDetailPresenter(activity, this, goodsId, uiModel);
        initViews(v);
        presenter.setCallback(this);
        controller = new GoodsDetailController(activity, getVisibleOwner(), uiModel, this);
        recyclerView.setController(controller);
        controller.setPageTracingHelper(pageTracingHelper);
        controller.addModelBuildListener(this);
        loadGoodsDetail();
        observeData(getVisibleOwner());
        pageTracingHelper.logCreateTimes();
        return v;
    }

    @Override
    public void onDestroy() {

        // Releases pending coupon calls, the loading dialog, the presenter and every popup or
        // dialog that may still be showing.
        ShareUtil.resetShare();
        super.onDestroy();

        if (couponApi != null) {
            couponApi.cancelAll();
            couponApi = null;
        }
        LoadingDialog.getInstance().dismissLoading();

        if (presenter != null) {
            presenter.destroy();
        }

        dismissPopup(couponPopup);
        dismissPopup(menuPop);
        AndroidUtil.dismissDialog(couponDialog);
        AndroidUtil.dismissDialog(promotionsDialog);
        AndroidUtil.dismissDialog(resultDialog);
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        showShortToast(getStringValue(R.string.request_err));
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onNetUnavailable(boolean connected, OKHttpTask task) {
        super.onNetUnavailable(connected, task);
        showShortToast(getStringValue(R.string.no_net_tip));
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onShareClick() {
        share();
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) return;
        // The task id picks the handler: 905 for the share-coupon result, 906 for the coupon list,
        // and 903 for a single coupon claim.
        int tag = task.getId();
        if (tag == 905) {
            //分享回调
            handleCouponShareResult(result);
        } else if (tag == 906) {
            handleCouponResult(result);
        } else if (tag == 903) {
            // The claimed coupon's id travels as the task's local object; it is marked obtained
            // locally only when getIsSuccess returns 1, and a failed parse shows the server
            // message instead.
            String couponId = (String) task.getLocalObj();
            NetResult<ObtainDataResult> netData = NetResultHelper
                    .parseResultStrict(result, true, ObtainDataResult.class);
            if (netData.success && netData.data != null && netData.data.getData() != null) {
                if (netData.data.getData().getIsSuccess() == 1) {
                    markCouponObtained(couponId);
                    showShortToast(ResourceUtil.getStringRes(R.string.coupon_obtain_success));
                } else {
                    showShortToast(ResourceUtil.getStringRes(R.string.coupon_obtain_failure));
                }
            } else {
                showShortToast(netData.message);
            }
        }
    }

    @Override
    public void onPromotionClick() {
        // Video is paused even when there is nothing to show; the dialog opens only when a detail
        // with discount info is loaded.
        uiModel.notifyPauseVideo();
        if (goodsDetail == null) {
            return;
        }
        DiscountInfo discount = goodsDetail.getDiscountInfo();
        if (discount == null) {
            return;
        }
        showPromotionsDialog(discount);
    }

    private void initViews(View view) {
        navView = view.findViewById(R.id.view_nav);
        contentView = view.findViewById(R.id.v_content);
        scrollableLayout = (ScrollableLayout) view.findViewById(R.id.v_scroll_view);

        recyclerView = (EpoxyRecyclerView) view.findViewById(R.id.rv_content);
        // Six spans, with vertical scrolling turned off, so the list never scrolls on its own and
        // ScrollableLayout moves the list and the web view together.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 6) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);

        ViewStub stub = (ViewStub) view.findViewById(R.id.v_goods_detail_bottom_view);
        // The presenter must already exist at this point, since it takes over the bottom stub.
        presenter.bindViewStub(stub);

        rankingView = view.findViewById(R.id.v_goods_ranking);
        rankingText = (TextView) view.findViewById(R.id.tv_goods_ranking);
        danmuFlipper = (GoodsDetailDanmuViewFlipper) view.findViewById(R.id.v_danmu_bar);

        zeroYuanShareFab = view.findViewById(R.id.v_zero_yuan_goods_share_fab);
        zeroYuanShareFab.setOnClickListener(v -> {
            shareWithInfo(null);
        });

        // 滚回顶部键
        scrollToTopButton = (ScrollToTopButton) view.findViewById(R.id.v_scroll_to_top);
        // Hidden at first; onScrollChanged decides when it shows.
        ViewUtils.setVisibleOrGone(scrollToTopButton, false);
        scrollToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollManager.scrollToTop();
            }
        });

        webView = (JxWebView) view.findViewById(R.id.wv_web);
        // The binder links the content list, the scroll layout and the web view, and its scroll
        // callback drives onScrollChanged.
        scrollManager = new ScrollableWebViewBinder(contentView, scrollableLayout, webView);
        scrollManager.bind((scrollView, scrollY, absoluteY, height) -> onScrollChanged(scrollView, scrollY, absoluteY, height));
        // webViewController is assigned only here, so the detail observer that calls loadUrl
        // depends on initViews running first, which onCreateView ensures.
        webViewController = setupWebView(webView);
        snapshotView = (ImageView) view.findViewById(R.id.iv_web_view_snapshot);
        // 根据可见状态显示或隐藏网页截屏
        getVisibleOwner().observeVisibility(new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer visibility) {
                // Only -2 and 2 are handled, and any other value leaves the snapshot as it is.
                // Both cases first remove a pending hide, so a late hide cannot clear a fresh
                // snapshot.
                if (visibility == null) return;
                switch (visibility) {
                    case -2:
                        // 把网页截屏显示出来
                        snapshotView.removeCallbacks(hideSnapshotTask);
                        snapshotView.setImageBitmap(ViewUtils.captureViewBitmap(webView));
                        ViewUtils.setVisibleOrGone(snapshotView, true);
                        break;
                    case 2:
                        // 0.5s 后才隐藏截图
                        snapshotView.removeCallbacks(hideSnapshotTask);
                        snapshotView.postDelayed(hideSnapshotTask, 500);
                        break;
                }
            }
        });
    }

    /**
     * Called with false after each detail delivery, and with true from onRedPackageClick when no
     * list is cached; the reply goes to httpCallback.
     */
    public void fetchCoupons(boolean showLoading) {
        if (couponApi == null) {
            couponApi = new CouponApi(getActivity(), tag);
        }
        if (showLoading) {
            LoadingDialog.getInstance().showDefaultLoading(getActivity());
        }
        couponApi.requestGoodsCouponDetail(
                UserSession.getInstance().getUserId(), goodsId, httpCallback);
    }

    @Override
    public void onCommentMoreClick() {
        // Records the tap, then lets the host activity handle it through Listener, which onAttach
        // set.
        EventTracker.trackGoodsMoreAssess(goodsDetail);
        if (listener != null) {
            listener.onGoodsDetailEvent();
        }
    }

    @Override
    public void hideDetails() {
        // Logged-in users get the customised share dialog; guests are sent to login.
        if (UserSession.getInstance().isLoggedIn()) {
            share();
        } else {
            LoginActivity.startFromActivity(getActivity());
        }
    }

    @Override
    public void onSkuSelectClick() {
        // Video is paused before the tap is handed to the presenter's buy flow.
        uiModel.notifyPauseVideo();
        presenter.buy(false, 0, 0);
    }

    private WebViewController setupWebView(WebView webView) {
        // Building the controller also builds webViewHelper; the web view is then bound to the
        // visible lifecycle owner.
        WebViewController webController = createWebViewController(webView);
            webController.init();
            webController.setActivity(activity);
        WebViewUtil.bindAutoLifecycle(webView, getVisibleOwner());
        return webController;
    }

    private void handleCouponShareResult(OKResponseResult result) {
        // Every failure path, whether a null result, a failed response or a coupon not received,
        // shows the popup with an empty amount, which selects the not-received text; for example,
        // a received coupon with money "5" shows the tip formatted with "5".
        if (null == result) {
            showShareCouponResult("");
            return;
        }
        ShareCouponResult shareCouponResult = (ShareCouponResult) result.resultObj;
        if (shareCouponResult != null && shareCouponResult.isSuccess()) {
            ShareCoupon data = shareCouponResult.getData();
            if (data != null && data.isReceiveSuccess()) {
                showShareCouponResult(data.getMoney());
            } else {
                showShareCouponResult("");
            }
        } else {
            showShareCouponResult("");
        }
    }

    private void onCouponClicked(View view) {
        if (view == null) {
            return;
        }
        Object tag = view.getTag();
        // The clicked view's tag must be the adapter's CouponViewHolder; other tags, null items
        // and empty types are ignored.
        if (tag instanceof RedPacketAdapter.CouponViewHolder) {
            RedPacketAdapter.CouponViewHolder holder = (RedPacketAdapter.CouponViewHolder) tag;
            CouponItem item = holder.couponItem;
            if (item == null) {
                return;
            }
            String type = item.getType();
            if (TextUtils.isEmpty(type)) {
                return;
            }

            // When getIsExist equals Settings2.count, the coupon is requested. Otherwise
            // getIsUse selects between the coupon's target page and its order.
            if (item.getIsExist() == Settings2.count) {
                receiveCoupon(item.getCiId());
                return;
            } else {
                if (item.getIsUse() == Settings2.count) {
                    if (AndroidUtil.isActivityFinishing(activity)) {
                        return;
                    }

                    // A jump URL takes priority over the special-performance page; without one,
                    // the coupon's id is needed to open that page.
                    if (!TextUtils.isEmpty(item.getJumpUrl())) {
                        AppUrlNavigator.openUrl(activity, item.getJumpUrl());
                        return;
                    }
                    String ciId = item.getCiId();
                    if (TextUtils.isEmpty(ciId)) {
                        return;
                    }
                    Intent intent = SpecialPerformanceActivity.createIntent(getActivity(), ciId);
                    startActivity(intent);
                    AndroidUtil.dismissDialog(couponDialog);
                } else {
                    // String concatenation turns whatever getOrderId returns into the text passed
                    // to the order page.
                    String orderId = "" + item.getOrderId();
                    startActivity(OrderDetailActivity.intentForOrderId(getActivity(), orderId));
                    AndroidUtil.dismissDialog(couponDialog);
                }
            }

        } else {
            return;
        }
    }

    /**
     * 滚动时更新回顶部键、排行及弹幕的位置
     */
    private void onScrollChanged(@NonNull View view, int scrollTop, int absoluteY, int height) {
        // For example, absoluteY 300, height 800 and scrollTop 1000 give 1100 > 1000, so the
        // button shows; absoluteY 100 gives 900 and hides it. The ranking bar and the danmu bar
        // move up by absoluteY to follow the content, but the danmu bar does not move for goods
        // with orderType 6.
        if (absoluteY + height > scrollTop) {
            ViewUtils.setVisibleOrGone(scrollToTopButton, true);
        } else {
            ViewUtils.setVisibleOrGone(scrollToTopButton, false);
        }

        rankingView.setTranslationY(-absoluteY);
        if (goodsDetail != null && goodsDetail.getOrderType() != 6) {
            danmuFlipper.setTranslationY(-absoluteY);
        }

        // 网页滚动时，如果有显示的截图则隐藏
        if (view == webView && snapshotView.getVisibility() == View.VISIBLE) {
            // Any pending delayed hide is dropped, and the hide is posted so it runs on the next
            // pass of the message loop rather than inside the scroll callback.
            snapshotView.removeCallbacks(hideSnapshotTask);
            snapshotView.post(hideSnapshotTask);
        }
    }

    /**
     * Runs endAction once the ranking bar is out of the way, and sets rankingShown first on every
     * path. With ranking text that is visible and measured, the text slides left by its own width
     * over 500 ms; after 600 ms the bar slides 20dp left over 400 ms, and its end listener hides
     * the bar and runs endAction. A gone or unmeasured bar runs endAction at once, and a detail
     * without ranking text hides the bar and then runs it.
     */
    private void animateRankingOut(@NonNull Runnable endAction) {
        rankingShown = true;
        if (goodsDetail != null && !TextUtils.isEmpty(goodsDetail.getCateRanking())) {
            if (rankingView.getVisibility() != View.GONE && rankingText.getWidth() > 0) {
                rankingText.animate().translationX(-rankingText.getWidth())
                        .setDuration(500)
                        .start();

                rankingView.animate().translationX(-AndroidUtil.dpToPxSystem(20.0F))
                        .setDuration(400)
                        .setStartDelay(600)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                ViewUtils.setVisibleOrGone(rankingView, false);
                                endAction.run();
                            }
                        }).start();
            } else {
                endAction.run();
            }
        } else {
            ViewUtils.setVisibleOrGone(rankingView, false);
            endAction.run();
        }
    }

    /**
     * Closes the coupon and promotion sheets, then shows a new MenuPop below the anchor; nothing
     * opens without a loaded detail or while the activity is finishing.
     */
    void showMenu(View view) {
        if (view == null) {
            return;
        }
        dismissPopup(couponPopup);
        AndroidUtil.dismissDialog(couponDialog);
        AndroidUtil.dismissDialog(promotionsDialog);
        if (goodsDetail == null || AndroidUtil.isActivityFinishing(activity)) {
            return;
        }

        uiModel.notifyPauseVideo();
        menuPop = new MenuPop(activity, goodsDetail, getVisibleOwner());
        menuPop.showAsDropDown(view, 0, 0);
    }

    /**
     * Connects uiModel LiveData to the controller. Most observers set one field on
     * controller.getState() and call setDataIfHasContent with the current goodsDetail, so each
     * change rebuilds the Epoxy models. Some observers use the passed owner and others the
     * fragment itself, so they follow different lifecycles.
     */
    private void observeData(@NonNull LifecycleOwner owner) {
        uiModel.getLoadingState().observe(owner, (loading) -> {
            // Loading state is combined with whether the controller already has content for the
            // current detail value.
            ViewStateBinder.bindLoadingState(loadingHelp, true, loading,
                    controller.hasContent(uiModel.goodsDetail.getValue()));
        });
        ViewStateBinder.bindToastMessage(owner, uiModel.getToastMessage());
        final Observer<GoodsDetailData> detailObserver = new Observer<GoodsDetailData>() {
            @Override
            public void onChanged(@Nullable GoodsDetailData data) {
                if (data == null) return;
                // goodsDetail is assigned before anything else reads it. Each delivery reloads the
                // web page from getAppView and fetches coupons again without a loading dialog.
                goodsDetail = data;
                controller.setDataIfHasContent(data);
                webViewController.loadUrl(data.getAppView());
                if (6 == data.getOrderType()) {
                    ViewUtils.setVisibleOrGone(zeroYuanShareFab, true);
                } else {
                    ViewUtils.setVisibleOrGone(zeroYuanShareFab, false);
                }
                AnalyticsEvents.trackViewGoodsDetail(data.getGoodsName());
                fetchCoupons(false);
            }
        };
        uiModel.goodsDetail.observe(this, detailObserver);
        uiModel.detailLoaded.observe(this, detailLoaded -> {
            // Only an explicit false counts, and null is ignored. goodsNotExists also hides the
            // ranking bar in onModelBuildFinished and lets recommended goods rebuild the list.
            if (detailLoaded != null && !detailLoaded) {
                // 详情未加载成功时，显示已有的部分信息
                recyclerView.setBackgroundResource(R.color.col_f7f7f7);
                controller.getState().goodsNotExists = true;
                controller.setDataIfHasContent(goodsDetail);
            }
        });
        uiModel.getCountdownTicker().observe(this, new Observer<Integer>() {
            // lastState filters repeats, so ticks 1, 1, 2 rebuild the list twice; a first null
            // value equals the initial lastState and is skipped.
            private Integer lastState;

            @Override
            public void onChanged(@Nullable Integer state) {
                if (ObjectsCompat.equals(state, lastState)) return;
                lastState = state;
                // 状态变化，通知刷新
                controller.setDataIfHasContent(goodsDetail);
            }
        });
        uiModel.getShopRecommendGoods().observe(owner, value -> {
            controller.getState().shopRecommendGoods = value;
            controller.setDataIfHasContent(goodsDetail);
        });
        uiModel.getRecommendGoods().observe(this, new Observer<List<GoodsItemInfo>>() {
            @Override
            public void onChanged(@Nullable List<GoodsItemInfo> itemInfos) {
                // Recommended goods are always stored, but they rebuild the list only when the
                // goods does not exist.
                if (itemInfos != null) {
                    controller.getState().recommendGoods = itemInfos;
                    if (controller.getState().goodsNotExists) {
                        controller.setDataIfHasContent(goodsDetail);
                    }
                }
            }
        });
        uiModel.getZeroYuanComments().observe(this, new Observer<List<GoodsDetailCommentItem>>() {
            @Override
            public void onChanged(List<GoodsDetailCommentItem> items) {
                if (items != null) {
                    controller.getState().zeroYuanComments = items;
                    controller.setDataIfHasContent(goodsDetail);
                }
            }
        });
        uiModel.getAddressChanges().observe(owner, value -> {
            controller.getState().shippingAddress = value;
            controller.setDataIfHasContent(goodsDetail);
        });
        // Any pause-video event, whatever its content, pauses both the native player and web video.
        uiModel.getPauseVideoEvent().observe(getVisibleOwner(), new Observer<SingleEvent<Boolean>>() {
            @Override
            public void onChanged(@Nullable SingleEvent<Boolean> success) {
                // 暂停正在播放的视频
                pauseVideo();
                pauseWebView();
            }
        });
        uiModel.getResponseResult().observe(owner, response -> pageTracingHelper.onGotData(null, response));

        uiModel.getSecKillDanmu().observe(owner, itemInfos -> {
            // Empty lists are ignored. After 200 ms the ranking bar animates out, and the danmu
            // data is set only from animateRankingOut's endAction.
            if (CollectionUtil.isEmpty(itemInfos)) return;
            // 滚出TopBar，再开始显示银弹数据
            danmuFlipper.postDelayed(() -> {
                animateRankingOut(() -> {
                    danmuFlipper.setData(itemInfos);
                });
            }, 200);
        });
        // Zero-yuan danmu data is set at once, without the ranking animation.
        uiModel.getZeroYuanDanmu().observe(owner, strings -> danmuFlipper.setData(strings));
    }

    @Override
    public void updateSkuInfo(String goodsSpecKey, String specString) {
        // Only the spec text is stored in controller state before the rebuild.
        controller.getState().selectedSku = specString;
        controller.setDataIfHasContent(goodsDetail);
    }

    @Override
    public void onHotGoodsClick(@NonNull GoodsInfo goods) {
        // Goods without an id are ignored; any other id opens a new detail activity.
        String goodsId = goods.getGoodsId();
        if (TextUtils.isEmpty(goodsId)) {
            return;
        }
        EventTracker.trackGoodsDetailCancelCollect(goodsDetail);
        startActivity(GoodsDetailActivity.createIntent(activity, goodsId));
    }

    /**
     * Assigned in initViews through setupWebView; the detail observer loads each page URL through
     * it.
     */
    private WebViewController webViewController;

    @NonNull
    public WebViewController createWebViewController(@NonNull WebView webView) {
        FragmentUserVisibleLifecycleOwner lifecycleOwner = getVisibleOwner();
        webViewHelper = new WebPluginDelegate(webView, lifecycleOwner);
        webViewHelper.getVideoPlugin().getPlayState()
                .observe(lifecycleOwner, webViewVisibleObserver);
        return new WebViewController(webView, lifecycleOwner, webViewHelper);
    }

    @Override
    public void onLoadStateChanged(boolean loaded) {
        scrollManager.setHasContent(loaded);
    }

    /**
     * Null or failed replies change nothing. An empty or missing list stores an empty list in
     * controller state and rebuilds, but publishes nothing, so a waiting observeCoupons observer
     * stays registered and no dialog opens. A non-empty list is stored and published, which opens
     * the dialog for a pending red-packet tap and refreshes an open one.
     */
    private void handleCouponResult(OKResponseResult result) {
        if (result == null) {
            return;
        }
        GoodsCouponResult couponResult = (GoodsCouponResult) result.resultObj;
        if (null == couponResult || !couponResult.isSuccess()) {
            return;
        }
        ArrayList<CouponItem> coupons = couponResult.getData();
        if (coupons == null || coupons.size() < 1) {
            ArrayList<CouponItem> emptyList = new ArrayList<>();
            controller.getState().coupons = emptyList;
            controller.setDataIfHasContent(goodsDetail);
            return;
        }

        controller.getState().coupons = coupons;
        controller.setDataIfHasContent(goodsDetail);

        couponLiveData.setValue(coupons);
    }

    @Override
    public void setBottomPadding(@Px int padding) {
        final ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
            if (marginParams.bottomMargin == padding) {
                return;
            }
            marginParams.bottomMargin = padding;
            contentView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onRedPackageClick() {
        uiModel.notifyPauseVideo();
        if (couponLiveData.getValue() != null) {
            showCouponDialog(couponLiveData.getValue());
        } else {
            fetchCoupons(true);
            observeCoupons();
        }
    }

    @Override
    public void onModelBuildFinished(@NonNull DiffResult result) {
        // 排行已开始滚出时，不再变更显示状态
        if (rankingShown) return;
        // Runs after every Epoxy build. The ranking bar shows only when the goods exists, a detail
        // is loaded, the ranking text is non-empty and orderType is not 6; every other case hides
        // it.
        if (!controller.getState().goodsNotExists && goodsDetail != null) {
            String ranking = goodsDetail.getCateRanking();
            boolean is0gGoods = 6 == goodsDetail.getOrderType();
            if (!TextUtils.isEmpty(ranking) && !is0gGoods) {
                ViewUtils.setVisibleOrGone(rankingView, true);
                rankingText.setText(ranking);
            } else {
                ViewUtils.setVisibleOrGone(rankingView, false);
            }
        } else {
            ViewUtils.setVisibleOrGone(rankingView, false);
        }
    }

    /**
     * Null popups and popups that are not showing are skipped.
     */
    private void dismissPopup(PopupWindow popup) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Needs a detail with a rank price, plus share info; otherwise nothing happens. Goods with
     * orderType 6 use no poster: without a platform the share window opens, and with one the
     * mini-program QR share is sent. Other goods get a poster drawn behind a loading dialog, which
     * goes to the poster dialog when no platform is set and straight to that platform otherwise.
     */
    private void shareWithPoster(ShareInfo shareInfo, @Nullable String shareType) {
        if (goodsDetail == null || goodsDetail.getRankPrice() == null
                || shareInfo == null) {
            return;
        }

        if (6 == goodsDetail.getOrderType()) {
            if (shareType == null) {
                // 未指定分享类型时，使用分享窗口
                shareWithInfo(shareInfo);
            } else {
                if (xcxQrcodeShare == null) {
                    xcxQrcodeShare = new XcxQrcodeShare(activity, getVisibleOwner());
                }
                xcxQrcodeShare.shareToPlatform(shareInfo, shareType, shareListener);
            }
        } else {
            String url = goodsDetail.getGoodsThumb();
            // The first gallery image replaces the thumbnail when it has a non-empty URL.
            GoodsDetailPictures pics = CollectionUtil.getFirst(goodsDetail.getGallery());
            if (pics != null && !TextUtils.isEmpty(pics.getImgUrl())) {
                url = pics.getImgUrl();
            }
            final String qrCode = goodsDetail.getQrCodeUrl();
            LoadingDialog.getInstance().showLoading(activity,
                    null,
                    ResourceUtil.getStringRes(R.string.goods_detail_poster_loading),
                    true);
            // This local variable shadows the controller field, so controller.stop in the failure
            // callback refers to the poster controller.
            GoodsPosterViewControllerV2 controller = new GoodsPosterViewControllerV2(activity, this);
            controller.setCallback(new GoodsPosterViewControllerV2.BitmapCallback() {

                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    LoadingDialog.getInstance().dismissLoading();
                    if (shareType == null) {
                        showPosterShare(qrCode, bitmap);
                    } else {
                        ShareUtil.shareBitmap(activity, shareType, bitmap, shareListener);
                    }
                }

                @Override
                public void onBitmapFailed(String message) {
                    controller.stop();
                    LoadingDialog.getInstance().dismissLoading();
                    showToastRes(R.string.goods_detail_poster_forward_failed);
                }
            });
            controller.bindShareInfo(url, shareInfo);
        }
    }

    /**
     * Only one poster dialog is kept; the previous one is dismissed before the new one replaces
     * it.
     */
    private void showPosterShare(final @Nullable String qrCode, final Bitmap bitmap) {
        AndroidUtil.dismissDialog(resultDialog);
        resultDialog = new GoodsPosterShareDialog(activity, qrCode, bitmap, null, shareListener);
        AndroidUtil.showDialog(resultDialog);
    }

    /**
     * Builds a bottom sheet of coupons. The adapter gets its own list instance holding the same
     * items, and the dialog's cancel text closes it through onClick.
     */
    private void showCouponDialog(ArrayList<CouponItem> coupons) {
        if (AndroidUtil.isActivityFinishing(getActivity()))
            return;
        dismissPopup(couponPopup);
        dismissPopup(menuPop);
        AndroidUtil.dismissDialog(couponDialog);
        AndroidUtil.dismissDialog(promotionsDialog);
        couponDialog = new BaseDialog(getActivity(), R.style.MyDialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.view_coupon_pop, null);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_coupon);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel_coupon);
        tv_cancel.setOnClickListener(this);

        ArrayList<CouponItem> items = new ArrayList<>();
        if (coupons != null) {
            items.addAll(coupons);
        }
        final RedPacketAdapter adapter = new RedPacketAdapter(getActivity(), items, this);
        adapter.setReceiveMode(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        couponDialog.setContentView(view);
        couponDialog.setCanceledOnTouchOutside(true);
        showDialogAtBottom(couponDialog);
        // The live-update observer is added only if the dialog is actually showing, since
        // showDialogAtBottom can return without showing it.
        if (couponDialog.isShowing()) {
            // This local observer shadows the one-shot field; it pushes each new list into the
            // adapter and is removed when the dialog is dismissed.
            final Observer<ArrayList<CouponItem>> couponObserver = new Observer<ArrayList<CouponItem>>() {
                @Override
                public void onChanged(@Nullable ArrayList<CouponItem> couponItems) {
                    adapter.setCoupons(couponItems);
                }
            };
            couponLiveData.observe(this, couponObserver);
            couponDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    couponLiveData.removeObserver(couponObserver);
                }
            });
        }
    }

    /**
     * Uses the same cleanup as the other sheets; the promotions view reports its close action
     * through onCancelShip.
     */
    private void showPromotionsDialog(DiscountInfo discount) {
        if (AndroidUtil.isActivityFinishing(getActivity())
                || discount == null)
            return;
        dismissPopup(couponPopup);
        dismissPopup(menuPop);
        AndroidUtil.dismissDialog(couponDialog);
        AndroidUtil.dismissDialog(promotionsDialog);

        promotionsDialog = new BaseDialog(getActivity(), R.style.MyDialog);
        GoodsDetailPromotionsView promotionsView = (GoodsDetailPromotionsView) (getActivity()
                .getLayoutInflater().inflate(R.layout.view_ship_pop, null));
        promotionsView.setListener(this);
        promotionsView.bindDiscounts(discount);
        promotionsDialog.setContentView(promotionsView);
        promotionsDialog.setCanceledOnTouchOutside(true);
        showDialogAtBottom(promotionsDialog);
    }

    /**
     * Stretches the window to screen width, pins it to the bottom and sets the slide animations
     * before showing it; with a null dialog or window, nothing is shown.
     */
    private static void showDialogAtBottom(BaseDialog dialog) {
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = AndroidUtil.getScreenWidth(dialog.getContext());
        window.setAttributes(wlp);
        window.setGravity(Gravity.BOTTOM);
        dialog.setAnimations(R.style.dialog_anim_bottom, R.style.dialog_anim_bottom_out);
        AndroidUtil.showDialog(dialog);
    }

    @Override
    public void onCancelShip(GoodsDetailPromotionsView view) {
        AndroidUtil.dismissDialog(promotionsDialog);
    }

    @Override
    public void onTouchStateChanged(@NonNull View widgetView, boolean disallowTouch) {
        // 解决与widgetView的滑动冲突
        if (scrollableLayout != null) {
            // scrollableLayout is null before initViews, so calls that arrive earlier are dropped.
            scrollableLayout.requestDisallowIntercept(disallowTouch);
        }
    }

    @Override
    public void onVideoPlayerReady(@Nullable VideoPlayerController playerController) {
        // A null player clears videoPlayer. A real player's playing state pauses web video through
        // videoStateObserver.
        videoPlayer = playerController;
        if (videoPlayer != null) {
            videoPlayer.getPlayingState().observe(getVisibleOwner(), videoStateObserver);
            // WiFi下静音自动播放
            if (NetworkUtil.isWifiConnected(AppGlobal.getApplication())) {
                videoPlayer.setMutedOnStart(true);
                videoPlayer.setAutoPlay(true);
                videoPlayer.setMuteButtonVisible(true);
            }
        }
    }

    /**
     * Pauses video, then opens the plain share window with scene "73" and the optional extra info.
     */
    private void shareWithInfo(@Nullable ShareInfo extra) {
        uiModel.notifyPauseVideo();
        doShare(true, extra);
    }

    /**
     * Plain share path: closes open popups, requires a loaded detail and no presenter restriction,
     * then shares through the basic controller with scene "73" or "59". The listener is created
     * here if share has not already created it.
     */
    private void doShare(boolean doShareFragmentExt, @Nullable ShareInfo shareExtra) {
        dismissPopup(couponPopup);
        dismissPopup(menuPop);
        AndroidUtil.dismissDialog(couponDialog);
        AndroidUtil.dismissDialog(promotionsDialog);
        if (goodsDetail == null)
            return;
        if (presenter.hasRestriction())
            return;
        if (shareListener == null) {
            shareListener = new PlatformActionListener() {
                @Override
                public void onCancel(Platform platform, int i) {
                    showToastRes(R.string.share_cancel);
                }

                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    fetchShareCoupon();
                    reportShareSuccess();
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    showToastRes(R.string.share_fail);
                }
            };
        }
        if (shareController == null) {
            shareController = new ShareController(getActivity(), this, true);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("goodsId", goodsDetail.getGoodsId());
        // GoodsDetailShareCallback keeps the detail as it is now, so its tracking uses that object
        // even if a new detail arrives later.
        shareController.shareWithInfo(doShareFragmentExt ? "73" : "59",
                params, shareExtra, new GoodsDetailFragment.GoodsDetailShareCallback(goodsDetail),
                shareListener);
    }

    @Override
    public void onGoodsNameLongClick(String content) {
        // Null content does nothing; any other text is copied to the clipboard, followed by a
        // toast.
        if (content != null) {
            AndroidUtil.copyToClipboard(AppGlobal.getApplication(), content);
            showShortToast(getStringValue(R.string.goods_detail_copy_success_tip));
        }
    }

    @Override
    public void onShippingAddressClick() {
        // The current address id is passed along with 4, and the result returns to
        // onActivityResult under request code 1; guests are sent to login.
        if (UserSession.getInstance().isLoggedIn()) {
            String id = uiModel.getAddressId();
            startActivityForResult(ShipAddressListActivity.intentForAddress(activity, 4, id), 1);
        } else {
            LoginActivity.startFromActivity(activity);
        }
    }

    @Override
    public void onShopRecommendGoodsClick(@NonNull GoodsDetailShopRecommendGoodsItem item) {
        // Items without a goods id are ignored.
        String goodsId = item.getGoodsId();
        if (TextUtils.isEmpty(goodsId)) {
            return;
        }
        startActivity(GoodsDetailActivity.createIntent(activity, goodsId));
    }

    @Override
    public void onRecommendGoodsClick(@NonNull GoodsItemInfo item) {
        String goodsId = item.getGoodsId();
        if (TextUtils.isEmpty(goodsId)) {
            return;
        }
        startActivity(GoodsDetailActivity.createIntent(activity, goodsId));
    }

    /**
     * Contract for the host activity, checked in onAttach; it is called when more comments are
     * requested.
     */
    public interface Listener {
        void onGoodsDetailEvent();
    }

    /**
     * Static, so it holds no reference to the fragment; only the chosen category is tracked.
     */
    private static class ShareResultCallback implements ShareCallback {

        @Override
        public void onShare(@NonNull String tag, @NonNull String category) {
            EventTracker.trackGoodsShareWay(category);
        }
    }

    /**
     * Keeps the detail it was built with and reports it together with the chosen category.
     */
    private static class GoodsDetailShareCallback implements ShareCallback {

        private final GoodsDetailData goodsDetail;

        private GoodsDetailShareCallback(GoodsDetailData goodsDetail) {
            this.goodsDetail = goodsDetail;
        }

        @Override
        public void onShare(@NonNull String tag, @NonNull String category) {
            EventTracker.trackMaskShareWay(goodsDetail, category);
        }
    }
}
