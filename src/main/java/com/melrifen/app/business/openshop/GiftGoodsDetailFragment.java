/*
 * Shows a gift goods detail page: an Epoxy list built by GiftGoodsDetailController sits above a
 * web view inside a ScrollableLayout, with bottom buy and share buttons, a danmu bar, a share fab
 * and a scroll-to-top button. The activity-scoped GiftGoodsDetailUiModel supplies detail, load
 * state, messages, raw responses, danmu and pause events. Each non-null detail is stored, handed
 * to the list controller, loads its web URL into the web view and reshapes the bottom buttons. The
 * native video player and the web page's video plugin pause each other when either starts. A share
 * request pauses both through the view model's pause event. While the fragment is hidden, a bitmap
 * snapshot covers the web view.
 */
package com.melrifen.app.business.openshop;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment;
import com.melrifen.app.base.fragment.FragmentUserVisibleLifecycleOwner;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailBottomTextButton;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailDanmuViewFlipper;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.mybranch.view.UserCallViewHelper;
import com.melrifen.app.business.mybranch.view.ContactInfoHolder;
import com.melrifen.app.business.shoppingcart.ShoppingCartHelper;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.app.common.share.ShareHelper;
import com.melrifen.app.common.util.AnalyticsEvents;
import com.melrifen.app.common.video.player.VideoPlayerController;
import com.melrifen.app.common.view.ScrollToTopButton;
import com.melrifen.app.common.view.LoadStateHelper;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.common.view.scrollablelayout.ScrollableLayout;
import com.melrifen.app.common.view.scrollablelayout.ScrollableWebViewBinder;
import com.melrifen.app.common.webkit.JxWebView;
import com.melrifen.app.common.webkit.WebViewController;
import com.melrifen.app.common.webkit.WebViewUtil;
import com.melrifen.app.common.webkit.WebPluginDelegate;
import com.melrifen.app.model.goodsdetail.CloudGoodsDetailData;
import com.melrifen.app.model.goodsdetail.ParentUserInfo;
import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.tracer.AppPageTracingHelper;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.base.util.DensityUtils;
import com.melrifen.base.util.LoadingDialogUtils;
import com.melrifen.base.util.NetworkUtils;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.watchman.config.DebugConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class GiftGoodsDetailFragment extends BaseFragment implements
        GiftGoodsDetailController.Listener,
        View.OnClickListener {

    /**
     * Enabled only when DebugConfig.enabled is set; it is handed to the list controller and fed
     * the loading helper, inflate and create timings and each raw response.
     */
    @VisibleForTesting
    final AppPageTracingHelper pageTracingHelper = new AppPageTracingHelper(GiftGoodsDetailFragment.class.getSimpleName());
    private LoadingHelp loadingHelp;
    private EpoxyRecyclerView recyclerView;
    private GiftGoodsDetailController controller;
    private View contentView;
    private JxWebView webView;
    private ImageView snapshotView;
    private ScrollableLayout scrollableLayout;
    private GoodsDetailBottomTextButton shareButton;
    private GoodsDetailBottomTextButton buyButton;
    private TextView invalidText;
    private GoodsDetailDanmuViewFlipper danmuViewFlipper;
    private ScrollToTopButton scrollToTopButton;
    private ScrollableWebViewBinder scrollHelper;
    private View zeroYuanShareFab;

    private GiftGoodsDetailUiModel uiModel;
    private WebViewController webViewController;
    private ShoppingCartHelper shoppingCartHelper;
    private UserCallViewHelper userCallViewHelper;

    @Nullable
    private VideoPlayerController videoPlayer;
    @Nullable
    private WebPluginDelegate webViewHelper;
    private Dialog parentDialog;
    private CloudGoodsDetailData goodsDetail;
    /**
     * Clears the bitmap and hides the cover. Every post of it is preceded by removeCallbacks, so
     * at most one run is pending at a time.
     */
    final Runnable snapshotHideRunnable = () -> {
        snapshotView.setImageBitmap(null);
        ViewUtils.setVisible(snapshotView, false);
    };
    private ShareController shareController;

    /**
     * The id goes into the arguments under the key "." + "goods_id".
     */
    public static GiftGoodsDetailFragment newInstance(String goodsId) {
        Bundle bundle = new Bundle();
        bundle.putString("." + "goods_id", goodsId);
        GiftGoodsDetailFragment fragment = new GiftGoodsDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DebugConfig.enabled) {
            pageTracingHelper.enable();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The activity field comes from BaseFragment, so it must already be set by the time the
        // view is created.
        pageTracingHelper.captureIntentTimes(activity.getIntent());

        loadingHelp = new LoadingHelp.Builder(getActivity()).build();
        pageTracingHelper.attachLoadingHelp(loadingHelp);
        // The lambda reads uiModel when retry is tapped, so it is fine that uiModel is only
        // assigned a few lines later.
        loadingHelp.setOnRetryListener(() -> uiModel.reload());
        View root = loadingHelp.createView(R.layout.fragment_gift_goods_detail);
        pageTracingHelper.onViewInflated();

        // Scoped to the activity rather than the fragment, so the loaded detail outlives view
        // recreation and is shared with anything else in the same activity.
        uiModel = ViewModelProviders.of(activity).get(GiftGoodsDetailUiModel.class);
        initViews(root);

        // The controller must exist before observeData, because the load-state and goods-detail
        // observers call it.
        controller = new GiftGoodsDetailController(activity, getUserVisibleLifecycleOwner(), this);
        recyclerView.setController(controller);
        controller.setPageTracingHelper(pageTracingHelper);
        observeData(getUserVisibleLifecycleOwner());

        pageTracingHelper.logCreateTimes();

        shoppingCartHelper = new ShoppingCartHelper(activity, getUserVisibleLifecycleOwner());
        userCallViewHelper = new UserCallViewHelper(activity, getUserVisibleLifecycleOwner());
        return root;
    }

    @Override
    public void onDestroy() {
        // Also dismisses the global loading dialog and any parent dialog still open from
        // showParentDialog.
        ShareHelper.release();
        super.onDestroy();
        LoadingDialogUtils.getInstance().dismiss();
        DensityUtils.dismissDialog(parentDialog);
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

    private void initViews(View root) {
        contentView = root.findViewById(R.id.v_content);
        scrollableLayout = root.findViewById(R.id.v_scroll_view);

        recyclerView = root.findViewById(R.id.rv_content);
        // Six spans with vertical scrolling turned off, so the outer ScrollableLayout does all
        // scrolling across the list and the web view.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 6) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);

        View bottomView = root.findViewById(R.id.v_goods_detail_bottom_view);
        buyButton = bottomView.findViewById(R.id.v_bottom_buy);
        // These are the starting styles; updateButtonStyles switches them once the goods data
        // decides which buttons stay visible.
        buyButton.setStyle(11);
        buyButton.setOnClickListener(this);
        shareButton = bottomView.findViewById(R.id.v_bottom_share);
        shareButton.setStyle(12);
        shareButton.setOnClickListener(this);
        // requireViewById throws if the layout lacks this view, unlike the findViewById calls
        // around it.
        invalidText = ViewCompat.requireViewById(bottomView, R.id.tv_bottom_invalid);
        danmuViewFlipper = root.findViewById(R.id.v_danmu_bar);
        zeroYuanShareFab = root.findViewById(R.id.v_zero_yuan_goods_share_fab);
        zeroYuanShareFab.setOnClickListener(v -> share());
        scrollToTopButton = root.findViewById(R.id.v_scroll_to_top);
        ViewUtils.setVisible(scrollToTopButton, false);
        scrollToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollHelper.scrollToTop();
            }
        });

        webView = root.findViewById(R.id.wv_web);

        // Built before setupWebViewController, and both run before observeData. The detail
        // observer loads its URL through webViewController, so that must already exist.
        scrollHelper = new ScrollableWebViewBinder(contentView, scrollableLayout, webView);
        scrollHelper.bind(this::onScrollChanged);
        webViewController = setupWebViewController(webView);
        snapshotView = root.findViewById(R.id.iv_web_view_snapshot);
        getUserVisibleLifecycleOwner().observeVisibility(new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer state) {
                if (state == null) {
                    return;
                }
                // Cover the web view with a snapshot while hidden, remove it shortly after showing again
                switch (state) {
                    // Cancels a pending hide so an earlier delayed run cannot clear the snapshot
                    // just captured.
                    case -2:
                        snapshotView.removeCallbacks(snapshotHideRunnable);
                        snapshotView.setImageBitmap(ViewUtils.captureBitmap(webView));
                        ViewUtils.setVisible(snapshotView, true);
                        break;
                    case 2:
                        snapshotView.removeCallbacks(snapshotHideRunnable);
                        // The cover stays up for 500 ms after state 2 arrives, unless a web view
                        // scroll in onScrollChanged removes it sooner.
                        snapshotView.postDelayed(snapshotHideRunnable, 500L);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onParentClick() {
        // Ignored until a detail has loaded and only when that detail carries parent info.
        if (goodsDetail != null && goodsDetail.getParentInfo() != null) {
            showParentDialog(goodsDetail.getParentInfo());
        }
    }

    /**
     * Shows the scroll-to-top button once scrollExtent + scrollY exceeds scrollHeight. For
     * example, with height 2000 and extent 800, y 1300 gives 2100 and shows it, while y 1000 gives
     * 1800 and hides it. The danmu bar is shifted up by scrollY so it moves with the content.
     */
    private void onScrollChanged(@NonNull View who, int scrollHeight, int scrollY, int scrollExtent) {
        if (scrollExtent + scrollY > scrollHeight) {
            ViewUtils.setVisible(scrollToTopButton, true);
        } else {
            ViewUtils.setVisible(scrollToTopButton, false);
        }
        danmuViewFlipper.setTranslationY(-scrollY);
        // A scroll coming from the web view hides the snapshot on the next frame instead of
        // waiting for the delayed hide.
        if (who == webView && snapshotView.getVisibility() == View.VISIBLE) {
            snapshotView.removeCallbacks(snapshotHideRunnable);
            snapshotView.post(snapshotHideRunnable);
        }
    }

    /**
     * createWebViewController also assigns webViewHelper and subscribes to its play state.
     * bindAutoLifecycle ties the web view to the user-visible owner.
     */
    private WebViewController setupWebViewController(@NonNull WebView webView) {
        WebViewController controller = createWebViewController(webView);
        controller.init();
        controller.setActivity(activity);
        WebViewUtil.bindAutoLifecycle(webView, getUserVisibleLifecycleOwner());
        return controller;
    }

    private void observeData(@NonNull LifecycleOwner owner) {
        LoadStateHelper.observeMessage(owner, uiModel.getMessage());
        // Each state change is bound together with whether the detail currently held by the view
        // model has content. That value is read at the moment of the change.
        uiModel.getLoadState().observe(owner, loadState -> ViewStateBinder.bindLoadingState(loadingHelp, loadState, controller.hasContent(uiModel.getGoodsDetail().getValue())));
        uiModel.getGoodsDetail().observe(owner, new Observer<CloudGoodsDetailData>() {
            @Override
            public void onChanged(@Nullable CloudGoodsDetailData data) {
                if (data == null) {
                    return;
                }
                goodsDetail = data;
                // Every non-null detail is kept in goodsDetail, which parent click, add to cart
                // and share read later.
                controller.setDataIfHasContent(data);
                webViewController.loadUrl(data.getAppView());
                updateBottomButtons(data);
                // The share fab appears with the first non-null detail, and nothing in this class
                // hides it again.
                ViewUtils.setVisible(zeroYuanShareFab, true);
                AnalyticsEvents.trackViewGoodsDetail(data.getGoodsName());
            }
        });
        // The event is never consumed here, so both players are paused on every delivery of a
        // value.
        uiModel.getPauseEvent().observe(getUserVisibleLifecycleOwner(), new Observer<SingleEvent<Boolean>>() {
            @Override
            public void onChanged(@Nullable SingleEvent<Boolean> event) {
                pauseVideo();
                pauseWebVideo();
            }
        });
        uiModel.getResponse().observe(owner, response -> {
            // Only the raw response is reported; the first argument is passed as null.
            pageTracingHelper.onGotData(null, response);
        });
        uiModel.getDanmuList().observe(owner, danmuList -> {
            danmuViewFlipper.setData(danmuList);
        });
    }

    /**
     * Off-sale is checked before stock, and a stock count of 0 or below counts as none. In both
     * cases the buttons are hidden, a message is shown, and the early return skips
     * updateButtonStyles. Users of rank "4" get both buttons. Everyone else gets only the buy
     * button. Each button is visible only when its title text is non-empty.
     */
    private void updateBottomButtons(@NonNull CloudGoodsDetailData data) {
        if (!data.isOnSale()) {
            ViewUtils.setVisible(invalidText, true);
            ViewUtils.setVisibility(View.GONE, shareButton, buyButton);
            invalidText.setText(R.string.goods_detail_buy_off_sale_msg);
            return;
        }
        if (data.getGoodsNumber() < 1) {
            ViewUtils.setVisible(invalidText, true);
            ViewUtils.setVisibility(View.GONE, shareButton, buyButton);
            invalidText.setText(R.string.goods_detail_buy_no_stock_msg);
            return;
        }
        if (UserSession.getInstance().isRankIn("4")) {
            ViewUtils.setVisible(invalidText, false);
            ViewUtils.setVisible(buyButton, !TextUtils.isEmpty(data.getLeftBtn()));
            buyButton.setTitle(data.getLeftBtn());
            ViewUtils.setVisible(shareButton, !TextUtils.isEmpty(data.getRightBtn()));
            shareButton.setTitle(data.getRightBtn());
        } else {
            ViewUtils.setVisible(buyButton, !TextUtils.isEmpty(data.getLeftBtn()));
            buyButton.setTitle(data.getLeftBtn());
            ViewUtils.setVisibility(View.GONE, shareButton, invalidText);
        }
        updateButtonStyles();
    }

    /**
     * With both buttons visible, share gets 12 and buy gets 11. When only one is visible it gets
     * 13. When neither is visible, the styles are left unchanged.
     */
    private void updateButtonStyles() {
        if (shareButton.getVisibility() == View.VISIBLE) {
            if (buyButton.getVisibility() == View.VISIBLE) {
                shareButton.setStyle(12);
                buyButton.setStyle(11);
            } else {
                shareButton.setStyle(13);
            }
        } else {
            if (buyButton.getVisibility() == View.VISIBLE) {
                buyButton.setStyle(13);
            }
        }
    }

    @Override
    public void onTouchStateChanged(@NonNull View scrollableView, boolean intercept) {
        if (scrollableLayout != null) {
            scrollableLayout.requestDisallowIntercept(!intercept);
        }
    }

    @Override
    public void onVideoPlayerReady(@Nullable VideoPlayerController player) {
        // The field is replaced even by null, which turns pauseVideo and handleBackPressed into
        // no-ops.
        videoPlayer = player;
        if (player != null) {
            player.getPlayingState().observe(getUserVisibleLifecycleOwner(), videoStateObserver);
            // Auto-play, start muted and loop are set only on Wi-Fi. On other networks the
            // player's own defaults apply.
            if (NetworkUtils.isWifiConnected(AppGlobal.getContext())) {
                player.setAutoPlay(true);
                player.setMutedOnStart(true);
                player.setLoop(true);
            }
        }
    }

    private void pauseVideo() {
        if (videoPlayer != null) {
            videoPlayer.pauseOnLeave();
        }
    }

    /**
     * Stops media in the web page through its bridge.
     */
    private void pauseWebVideo() {
        if (webViewHelper != null) {
            webViewHelper.getVideoPlugin().pauseVideo();
        }
    }

    /**
     * When the native video starts playing, web page media is stopped.
     */
    private final Observer<Boolean> videoStateObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean playing) {
            if (Boolean.TRUE.equals(playing)) {
                pauseWebVideo();
            }
        }
    };

    /**
     * Consumes the event through getContentIfNotHandled, so each web play event pauses the native
     * player at most once. Only a non-null content value is required; true and false are not told
     * apart.
     */
    private final Observer<SingleEvent<Boolean>> pageEventObserver = new Observer<SingleEvent<Boolean>>() {
        @Override
        public void onChanged(@Nullable SingleEvent<Boolean> event) {
            if (event == null) {
                return;
            }
            Boolean e = event.getContentIfNotHandled();
            if (e == null) {
                return;
            }
            pauseVideo();
        }
    };

    @NonNull
    public WebViewController createWebViewController(@NonNull final WebView webView) {
        FragmentUserVisibleLifecycleOwner owner = getUserVisibleLifecycleOwner();
        webViewHelper = new WebPluginDelegate(webView, owner);
        webViewHelper.getVideoPlugin().getPlayState().observe(owner, pageEventObserver);
        return new WebViewController(webView, owner, webViewHelper);
    }

    @Override
    public void onLoadingStateChanged(boolean loading) {
        // While the list controller reports loading, the scroll binder is told there is no
        // content.
        scrollHelper.setHasContent(!loading);
    }

    @Override
    public void onNameLongClick(String text) {
        // A null text copies nothing and shows no toast.
        if (null != text) {
            DensityUtils.copyText(AppGlobal.getContext(), text);
            showToast(getResString(R.string.goods_detail_copy_success_tip));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_bottom_buy:
                addToCart();
                break;
            case R.id.v_bottom_share:
                share();
                break;
            default:
                break;
        }
    }

    private void addToCart() {
        if (!UserSession.getInstance().isLogin()) {
            // A logged-out user is sent to login with source 3 and nothing is added. A logged-in
            // user with no detail loaded yet also gets no action.
            LoginActivity.startFromActivityWithSource(activity, 3);
            return;
        }
        CloudGoodsDetailData data = this.goodsDetail;
        if (data == null) {
            return;
        }
        shoppingCartHelper.addToCart(data.getGoodsId());
    }

    private void showParentDialog(@NonNull ParentUserInfo parentInfo) {
        // Skipped while the activity is finishing. Any previous parent dialog is closed first, so
        // the field tracks at most one, and onDestroy dismisses it.
        if (DensityUtils.isActivityFinishing(getActivity())) {
            return;
        }
        DensityUtils.dismissDialog(parentDialog);
        ContactInfoHolder dialogHelper = ContactInfoHolder.inflateDialog(getActivity());
        dialogHelper.bindParentUserInfo(parentInfo);
        dialogHelper.setListener(userCallViewHelper);
        final Dialog dialog = dialogHelper.createDialog();
        DensityUtils.showDialog(dialog);
        parentDialog = dialog;
    }

    public void reloadData() {
        uiModel.reload();
    }

    public boolean handleBackPressed() {
        // Consumes back only while the player reports full screen, and leaves that mode through
        // toggleBigImage. A null isFullScreen counts as not full screen.
        if (videoPlayer != null && Boolean.TRUE.equals(videoPlayer.isFullScreen())) {
            videoPlayer.toggleBigImage();
            return true;
        }
        return false;
    }

    public void share() {
        if (!UserSession.getInstance().isLogin()) {
            LoginActivity.startFromActivityWithSource(activity, 3);
            return;
        }
        if (goodsDetail == null) {
            return;
        }
        // Raises the view model's pause event; the fragment's own observer then pauses both the
        // native and the web video.
        uiModel.requestPause();
        if (shareController == null) {
            // Created on first share and reused for every later one.
            shareController = new ShareController(getActivity(), this, true);
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("goodsId", goodsDetail.getGoodsId());
        shareController.shareWithOptions("85", param);
    }
}
