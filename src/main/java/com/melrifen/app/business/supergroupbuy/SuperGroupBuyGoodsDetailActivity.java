/*
 * Shows a super group-buy product: a header list driven by an Epoxy controller, a web view with
 * the long description, and a bottom bar whose buttons depend on the sale status. The activity
 * reads a group id from its intent, asks the view model to load it, then reacts only through
 * LiveData observers that render list state, titles, bottom buttons and navigation. Buying goes
 * through a login check, on-sale and stock checks, and a cart dialog that remembers the last SKU
 * and quantity. A native video player and the web view's video plugin each stop the other when
 * they start.
 */
package com.melrifen.app.business.supergroupbuy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.business.goodsdetail.PosterLoader;
import com.melrifen.app.business.goodsdetail.ShoppingCartDialog;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.shipping_address.ShipAddressListActivity;
import com.melrifen.app.business.supergroupbuy.adapter.SuperGroupBuyGoodsDetailController;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.util.SpanBuilder;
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
import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.model.address.AddressItem;
import com.melrifen.app.model.goodsdetail.GoodsSku;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.melrifen.app.model.shoppingcart.GoodsItemSkuData;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyGoodsDetailData;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyRecommendGoodsItem;
import com.melrifen.app.sku.GoodsSkuHelper;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.app.tracer.ExtraDataProvider;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.ActivityStack;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.NetworkUtil;
import com.melrifen.base.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SuperGroupBuyGoodsDetailActivity extends BaseActivity implements ExtraDataProvider, SuperGroupBuyGoodsDetailController.ControllerListener, View.OnClickListener, LoadingHelp.ReloadListener {

    private ScrollToTopButton scrollToTopButton;
    private ScrollableLayout scrollableLayout;
    private JxWebView webView;
    private ShoppingCartDialog cartDialog;
    private EpoxyRecyclerView recyclerView;
    private TextView titleView;
    private View homeButton;
    private View bottomView;
    private TextView shareButton;
    private TextView buyButton;
    private TextView statusView;
    private LoadingHelp loadingHelper;
    private ScrollableWebViewBinder scrollHelper;
    private SuperGroupBuyGoodsDetailUiModel uiModel;
    private WebViewController webViewController;
    @Nullable
    private WebPluginDelegate webViewHelper;
    private SuperGroupBuyGoodsDetailController controller;
    private String groupId;
    @Nullable
    private VideoPlayerController videoPlayerController;
    private PosterLoader buyButtonHelper;

    // 购物条款规格信息
    private String selectedSkuId;
    /**
     * Together with selectedSkuId, this holds the last choice confirmed in the cart dialog and is
     * fed back into the next dialog. It starts at one piece.
     */
    private long quantity = 1;

    /**
     * Whenever the native player reports playing, any video inside the web view is paused, so the
     * two players never run together. videoStopObserver handles the reverse direction.
     */
    private final Observer<Boolean> playingStateObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean isPlaying) {
            if (Boolean.TRUE.equals(isPlaying)) {
                pauseWebVideo();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate means the early finish path below is still registered.
        // onDestroy checks isRegistered before unregistering, so both paths are covered.
        EventBus.getDefault().register(this);

        super.onCreate(savedInstanceState);
        finishExcessActivity();
        setContentView(R.layout.activity_super_group_buy_goods_detail);
        loadingHelper = new LoadingHelp.Builder(this)
                .build();
        loadingHelper.setReloadListener(this);
        loadingHelper.wrapViewDefault(findViewById(R.id.v_content));
        buyButtonHelper = new PosterLoader(this);
        groupId = getIntent().getStringExtra(".groupId");
        // Without a group id nothing is loaded: uiModel, controller and the views are never set
        // up, and the activity closes after a toast.
        if (TextUtils.isEmpty(groupId)) {
            toast(getString(R.string.super_group_buy_material_title_not_exists));
            finish();
            return;
        }
        uiModel = ViewModelProviders.of(this).get(SuperGroupBuyGoodsDetailUiModel.class);
        initView();

        // The activity acts as context, lifecycle owner and listener. The view model is shared
        // with the controller, which renders the uiState objects passed in by the uiState
        // observer.
        controller = new SuperGroupBuyGoodsDetailController(this, this, uiModel, this);
        recyclerView.setController(controller);
        uiModel.loadGoodsDetail(groupId);
        observeViewModel(this);
    }

    private void finishExcessActivity() {
        // 限制最多三个
        ActivityStack.getInstance().finishExcess(SuperGroupBuyGoodsDetailActivity.class, 3);
    }

    private void initView() {
        View backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        homeButton = findViewById(R.id.iv_action_home);
        homeButton.setOnClickListener(this);
        titleView = findViewById(R.id.tv_title);

        scrollableLayout = findViewById(R.id.v_scroll_view);
        recyclerView = findViewById(R.id.rv_content);

        // The grid has six spans. Its own vertical scrolling is switched off, so vertical movement
        // is left to the ScrollableLayout that the binder below ties to the web view.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 6) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);

        scrollToTopButton = findViewById(R.id.v_scroll_to_top);
        scrollToTopButton.setRecyclerView(recyclerView);
        // 默认隐藏
        ViewUtils.setVisibleOrGone(scrollToTopButton, false);
        final View scrollContainer = findViewById(R.id.v_scroll_container);
        webView = findViewById(R.id.wv_web);

        scrollHelper = new ScrollableWebViewBinder(scrollContainer, scrollableLayout, webView);
        // Every scroll reported by the binder re-evaluates whether the scroll-to-top button is
        // shown.
        scrollHelper.bind((view, scrollY, oldScrollY, height) -> updateScrollToTopVisibility(view, scrollY, oldScrollY, height));
        scrollToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollHelper.scrollToTop();
            }
        });

        webViewController = initWebController(webView);

        bottomView = findViewById(R.id.v_goods_detail_bottom_view);
        buyButton = bottomView.findViewById(R.id.tv_bottom_buy);
        buyButton.setOnClickListener(this);

        shareButton = bottomView.findViewById(R.id.tv_bottom_share);
        shareButton.setOnClickListener(this);

        // requireViewById throws if the status label is missing from the bottom bar layout, rather
        // than leaving a null field.
        statusView = ViewCompat.requireViewById(bottomView, R.id.tv_bottom_invalid);
    }

    private void initData() {
        // Called by onRetry when the loading overlay's reload is pressed. It reloads through the
        // view model instead of calling loadGoodsDetail again.
        uiModel.retry();
    }

    @Override
    protected void onDestroy() {
        // The listeners are cleared before dismissing so that a late callback from the dialog
        // cannot reach this finished activity.
        if (cartDialog != null) {
            cartDialog.setSubmitListener(null);
            cartDialog.setSkuActionListener(null);
            AndroidUtil.dismissDialog(cartDialog);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onRetry() {
        initData();
    }

    @Override
    public Map<String, String> getExtraData() {
        // No extra tracking data is supplied. A new empty map is returned on each call.
        return new HashMap<>();
    }

    private WebViewController initWebController(WebView webView) {
        // createWebController also creates webViewHelper and starts observing its video plugin.
        // After init and setActivity, the web view is bound to this activity's lifecycle.
        WebViewController controller = createWebController(webView);
        controller.init();
        controller.setActivity(this);
        WebViewUtil.bindAutoLifecycle(webView, this);
        return controller;
    }

    private void setTitleState(boolean success) {
        // A failed load hides the home button and the whole bottom bar. The success branch only
        // changes the title and does not show them again.
        if (!success) {
            titleView.setText(R.string.super_group_buy_material_title_not_exists);
            ViewUtils.setVisibleOrGone(homeButton, false);
            ViewUtils.setVisibleOrGone(bottomView, false);
        } else {
            titleView.setText(R.string.super_group_buy_goods_detail_title);
        }
    }

    private void updateScrollToTopVisibility(@NonNull View container, int scrollY, int oldScrollY, int height) {
        // The button is shown when oldScrollY plus height exceeds twice scrollY. For example, old
        // 100, height 500 and new 200 give 600 > 400, so it is visible. Old 100, height 100 and
        // new 200 give 200 > 400, which is false, so it is hidden.
        if ((oldScrollY + height) > (scrollY * 2)) {
            ViewUtils.setVisibleOrGone(scrollToTopButton, true);
        } else {
            ViewUtils.setVisibleOrGone(scrollToTopButton, false);
        }
    }

    @Override
    public void onNameAndPriceVisibilityChanged(boolean visible) {
        scrollHelper.setHasContent(visible);
    }

    private void observeViewModel(LifecycleOwner owner) {
        ViewStateBinder.bindMessage(owner, uiModel.getMessageEvent());
        ViewStateBinder.bindLoading(owner, uiModel.getBuyCheckLoading(), this);
        uiModel.getLoadState().observe(owner, loadState -> {
            // Whether the list already has content is read from the current uiState when the load
            // state changes. That value goes to the binder with the load state.
            ViewStateBinder.bindLoadState(loadingHelper, true, loadState, controller.hasContent(uiModel.getUiState().getValue()));
        });

        uiModel.getUiState().observe(owner, uiState -> {
            controller.setData(uiState);
        });
        uiModel.getLoadSuccess().observe(owner, success -> {
            if (success != null) {
                setTitleState(success);
            }
        });
        // The goods detail and sale status arrive separately. Each observer re-renders the bottom
        // buttons with the other's current value, and updateBottomButtons does nothing until both
        // are non-null.
        uiModel.getGoodsDetail().observe(owner, goodsDetail -> {
            updateBottomButtons(goodsDetail, uiModel.getSaleStatus().getValue());
            if (goodsDetail == null) {
                return;
            }
            // 页面访问统计
            EventTracker.trackViewGoodsDetailPage(goodsDetail.getGoodsId(), goodsDetail.getGoodsName());
            webViewController.loadUrl(goodsDetail.getAppView());
        });
        uiModel.getSaleStatus().observe(this, saleStatus -> {
            updateBottomButtons(uiModel.getGoodsDetail().getValue(), saleStatus);
        });
        uiModel.getPauseVideoEvent().observe(this, new Observer<SingleEvent<Boolean>>() {
            @Override
            public void onChanged(@Nullable SingleEvent<Boolean> event) {
                // Any emission stops both the native player and the web video. The event's content
                // is not consumed here.
                stopVideo();
                pauseWebVideo();
            }
        });
        uiModel.getNavigateEvent().observe(this, new Observer<SingleEvent<Intent>>() {
            @Override
            public void onChanged(@Nullable SingleEvent<Intent> event) {
                if (event == null) {
                    return;
                }
                // getContentIfNotHandled makes each navigation intent start at most once, even
                // when the observer is delivered the same event again.
                Intent intent = event.getContentIfNotHandled();
                if (intent == null) {
                    return;
                }
                if (cartDialog != null) {
                    cartDialog.setSubmitListener(null);
                    cartDialog.setSkuActionListener(null);
                    AndroidUtil.dismissDialog(cartDialog);
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one onAddressClick uses. Other codes go to the base class, and a
        // cancelled or empty result leaves the address unchanged.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null) {
                AddressItem address = ShipAddressListActivity.getAddressFromIntent(data);
                uiModel.selectAddress(address);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void updateBottomButtons(@Nullable SuperGroupBuyGoodsDetailData item, Integer saleStatus) {
        if (item == null || saleStatus == null) {
            return;
        }

        // Every status except 1 shows the status label on a coloured background and hides both
        // buttons. Only the background and the text differ between those cases.
        switch (saleStatus) {
            // 0=待开售，1=上架中，2=已下架，4=无货，其他=已结束
            case 0: {
                ViewUtils.setVisibleOrGone(statusView, true);
                ViewUtils.setVisibilityAll(View.GONE, shareButton, buyButton);
                statusView.setBackgroundResource(R.color.brand_pink);
                statusView.setText(R.string.super_group_buy_detail_status_coming_soon);
                break;
            }
            case 2: {
                ViewUtils.setVisibleOrGone(statusView, true);
                ViewUtils.setVisibilityAll(View.GONE, shareButton, buyButton);
                statusView.setBackgroundResource(R.color.col_cccccc);
                statusView.setText(R.string.super_group_buy_detail_status_off_sale);
                break;
            }
            case 4: {
                ViewUtils.setVisibleOrGone(statusView, true);
                ViewUtils.setVisibilityAll(View.GONE, shareButton, buyButton);
                statusView.setBackgroundResource(R.color.col_cccccc);
                statusView.setText(R.string.super_group_buy_detail_status_no_stock);
                break;
            }
            // The default label is written before case 1, but Java matches case labels by value,
            // not by position. Status 1 still reaches its own case, and since each case ends with
            // break, nothing falls through.
            default: {
                ViewUtils.setVisibleOrGone(statusView, true);
                ViewUtils.setVisibilityAll(View.GONE, shareButton, buyButton);
                statusView.setBackgroundResource(R.color.col_cccccc);
                statusView.setText(R.string.super_group_buy_detail_status_end);
                break;
            }
            // 1=上架中，可购买
            case 1: {
                ViewUtils.setVisibleOrGone(statusView, false);
                // Each button is shown only when its text is non-empty. When there is no right
                // button, the buy button takes the right-edge selector. For example, left "A" with
                // right empty shows only the buy button, styled as the right-edge button.
                ViewUtils.setVisibleOrGone(buyButton, !TextUtils.isEmpty(item.getLeftButton()));
                buyButton.setText(item.getLeftButton());
                if (TextUtils.isEmpty(item.getRightButton())) {
                    buyButton.setBackgroundResource(R.drawable.selector_super_group_buy_bottom_btn_right);
                } else {
                    buyButton.setBackgroundResource(R.drawable.selector_super_group_buy_bottom_btn_left);
                }
                ViewUtils.setVisibleOrGone(shareButton, !TextUtils.isEmpty(item.getRightButton()));
                shareButton.setText(item.getRightButton());
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.iv_action_home: {
                goHome();
                break;
            }
            case R.id.tv_bottom_share: {
                // For both share and buy, a true result from hasBottomTips swallows the click, so
                // the action does not run.
                if (!hasBottomTips()) {
                    onShare();
                }
                break;
            }
            case R.id.tv_bottom_buy: {
                if (!hasBottomTips()) {
                    onBuyButtonClick();
                }
                break;
            }
        }
    }

    private boolean hasBottomTips() {
        // Without loaded details this returns false and the click goes ahead. Otherwise the
        // PosterLoader decides from the tips and image flags, and its boolean result is passed
        // back as is.
        SuperGroupBuyGoodsDetailData item = uiModel.getGoodsDetail().getValue();
        if (item == null) {
            return false;
        }
        return buyButtonHelper.loadPoster(item.getIsOpenTips(), item.getIsOpenImg());
    }

    @Override
    protected void onShare() {
        SuperGroupBuyGoodsDetailData goodsDetail = uiModel.getGoodsDetail().getValue();
        if (goodsDetail != null) {
            // 分享按钮
            EventTracker.trackCjtgShareBuy(goodsDetail.getGoodsId(), goodsDetail.getGoodsName());
        }
        // The material screen opens even when the details are not loaded, because it only needs
        // groupId. Tracking is skipped in that case.
        startActivity(SuperGroupBuyGoodsMaterialActivity.createIntent(this, groupId));
    }

    @Override
    public void onAddressClick() {
        if (!isLoggedInOrOpenLogin()) {
            return;
        }
        // The address list opens with request code 1 and the current address id. The chosen
        // address comes back through onActivityResult.
        Intent intent = ShipAddressListActivity.intentForAddress(this, 4, uiModel.getAddressId());
        startActivityForResult(intent, 1);
    }

    private void onBuyButtonClick() {
        // The video is paused before the login check, so it stops even when the login screen is
        // opened instead.
        uiModel.notifyPauseVideo();
        if (!isLoggedInOrOpenLogin()) {
            return;
        }
        SuperGroupBuyGoodsDetailData value = uiModel.getGoodsDetail().getValue();
        if (value == null) {
            return;
        }
        EventTracker.trackViewGoodsDetailBuySave(value.getGoodsId(), value.getGoodsName());
        handleBuyClick(value, 3);
    }

    /**
     * Opens the login screen as a side effect when the user is logged out, then returns false so
     * the caller stops.
     */
    private boolean isLoggedInOrOpenLogin() {
        if (UserSession.getInstance().isLoggedIn()) {
            return true;
        }
        LoginActivity.startFromActivity(this);
        return false;
    }

    @Override
    public void onGoodsClick(@NonNull SuperGroupBuyRecommendGoodsItem item) {
        // A recommended item opens another instance of this activity with its group-buy id.
        // finishExcessActivity keeps that chain from growing without bound.
        String tGoodsId = item.getTgId();
        if (TextUtils.isEmpty(tGoodsId)) {
            return;
        }
        startActivity(createIntent(this, tGoodsId));
    }

    @Override
    public void onGoodsClick(@NonNull GoodsItemInfo item) {
        String goodsId = item.getGoodsId();
        if (TextUtils.isEmpty(goodsId)) {
            return;
        }
        startActivity(GoodsDetailActivity.createIntent(this, goodsId));
    }

    @Override
    public void onTouchStateChanged(@NonNull View caller, boolean isTouch) {
        // While a child view is being touched, the outer scrollable layout is told not to
        // intercept, and it may intercept again when the touch ends.
        if (scrollableLayout != null) {
            scrollableLayout.requestDisallowIntercept(isTouch);
        }
    }

    @Override
    public void onVideoPlayerReady(@Nullable VideoPlayerController controller) {
        videoPlayerController = controller;
        if (videoPlayerController != null) {
            videoPlayerController.getPlayingState().observe(this, playingStateObserver);
            boolean wifiConnected = NetworkUtil.isWifiConnected(AppGlobal.getApplication());
            // Only on Wi-Fi is the player set to start muted, autoplay and show its mute button.
            // On other networks its defaults are left unchanged.
            if (wifiConnected) {
                // 如果，当前处于 Wifi，则允许自动播放
                videoPlayerController.setMutedOnStart(true);
                videoPlayerController.setAutoPlay(true);
                videoPlayerController.setMuteButtonVisible(true);
            }
        }
    }

    private final Observer<SingleEvent<Boolean>> videoStopObserver = new Observer<SingleEvent<Boolean>>() {
        @Override
        public void onChanged(@Nullable SingleEvent<Boolean> singleEvent) {
            if (singleEvent == null) {
                return;
            }
            // A null content means this event was already handled, so the player is not stopped a
            // second time.
            Boolean fs = singleEvent.getContentIfNotHandled();
            if (fs == null) {
                return;
            }
            stopVideo();
        }
    };

    private void stopVideo() {
        if (videoPlayerController != null) {
            videoPlayerController.pauseOnLeave();
        }
    }

    private void pauseWebVideo() {
        if (webViewHelper != null) {
            webViewHelper.getVideoPlugin().pauseVideo();
        }
    }

    @NonNull
    public WebViewController createWebController(@NonNull WebView webView) {
        // Assigning webViewHelper here is what lets pauseWebVideo work later. Before this runs the
        // field is null and pausing does nothing.
        webViewHelper = new WebPluginDelegate(webView, this);
        LiveData<SingleEvent<Boolean>> videoStopEvent = webViewHelper.getVideoPlugin().getPlayState();
        videoStopEvent.observe(this, videoStopObserver);
        return new WebViewController(webView, this, webViewHelper);
    }

    private static CharSequence buildBuyButtonText(@NonNull SuperGroupBuyGoodsDetailData goodsDetail, @Nullable GoodsSku sku, long qty) {
        // With both buy texts empty, the label falls back to the plain buy-now string and no spans
        // are built.
        if (TextUtils.isEmpty(goodsDetail.getBuyLeftButton()) && TextUtils.isEmpty(goodsDetail.getBuyRightButton())) {
            return ResourceUtil.getStringRes(R.string.goods_detail_buy_now);
        }
        SpanBuilder builder = new SpanBuilder();
        if (!TextUtils.isEmpty(goodsDetail.getBuyLeftButton())) {
            builder.pushSpan(new ForegroundColorSpan(Color.WHITE));
            builder.pushSpan(new AbsoluteSizeSpan(15, true));
            builder.append(goodsDetail.getBuyLeftButton());
            builder.popSpan();
            builder.popSpan();
        }
        String right_ = goodsDetail.getBuyRightButton();
        if (!TextUtils.isEmpty(right_)) {
            if (right_.contains("**")) {
                // 带有 ** 需要替换为佣金
                double des = sku == null ? goodsDetail.getCommission() * qty : sku.getSkuCommission() * qty;
                right_ = right_.replace("**", AppTextCreator.formatDecimal(des));
            }
            // The right segment uses its own colour and a 12 dip size, while the left segment is
            // white at 15 dip. Both spans are popped after appending the text.
            builder.pushSpan(new ForegroundColorSpan(Color.parseColor("#FFC0D9")));
            builder.pushSpan(new AbsoluteSizeSpan(12, true));
            builder.append(AppTextCreator.normalizeYen(right_));
            builder.popSpan();
            builder.popSpan();
        }
        return builder.build();
    }

    private void handleBuyClick(@NonNull SuperGroupBuyGoodsDetailData goodsItemInfo, int modeBuyNow) {
        if (!goodsItemInfo.isOnSale()) {
            toast(getString(R.string.goods_detail_buy_off_sale_msg));
            return;
        }

        // Stock is checked only after the on-sale check, so a product that is off sale shows that
        // message even when it also has no stock.
        if (goodsItemInfo.getGoodsStock() < 1) {
            toast(getString(R.string.goods_detail_buy_no_stock_msg));
            return;
        }
        showCartDialog(goodsItemInfo.getGoodsId(), goodsItemInfo, modeBuyNow);
    }

    private void showCartDialog(@NonNull String goodsId, @NonNull SuperGroupBuyGoodsDetailData item, int buyMode) {
        // When a dialog is already showing, this call closes it and returns without opening a new
        // one, so a second call acts as a toggle.
        if (cartDialog != null && cartDialog.isShowing()) {
            cartDialog.setSubmitListener(null);
            cartDialog.setSkuActionListener(null);
            AndroidUtil.dismissDialog(cartDialog);
            return;
        }

        GoodsItemSkuData itemData = GoodsItemSkuData.convertFrom(item);
        GoodsSkuHelper skuHelper = new GoodsSkuHelper(itemData.getGoodsSku(), itemData.getAttrList());

        // The stored SKU id from an earlier confirmation wins. A default is chosen only when
        // nothing has been selected yet.
        if (TextUtils.isEmpty(selectedSkuId)) {
            selectedSkuId = getSelectedSkuId(skuHelper);
        }

        // The listeners capture newDialog rather than the field, so each one updates the label of
        // its own dialog even if cartDialog is later replaced.
        final ShoppingCartDialog newDialog = new ShoppingCartDialog(this);
        cartDialog = newDialog;
        cartDialog.bindGoodsItem(itemData, quantity, selectedSkuId);
        cartDialog.updateActionMode(buyMode, itemData.getOrderType());
        newDialog.setActionText(buildBuyButtonText(item, skuHelper.findSkuById(selectedSkuId), quantity));
        cartDialog.setSkuActionListener(new ShoppingCartDialog.SkuActionListener() {
            @Override
            public void onAddToCart(@Nullable GoodsSku sku, long qty) {
                newDialog.setActionText(buildBuyButtonText(item, sku, qty));
            }

            @Override
            public void onBuyNow(@Nullable GoodsSku sku, long qty) {
                newDialog.setActionText(buildBuyButtonText(item, sku, qty));
            }
        });
        cartDialog.setSubmitListener(new ShoppingCartDialog.SubmitListener() {
            @Override
            public void onSubmit(int mode, long qty, ArrayList<String> attrList, String skuId) {
                if (AndroidUtil.isActivityFinishing(SuperGroupBuyGoodsDetailActivity.this)) {
                    return;
                }
                // An empty SKU id falls back to the first SKU. An id that matches no SKU ends the
                // submit with no effect.
                GoodsSku selectedSku = TextUtils.isEmpty(skuId) ? skuHelper.getFirstSku() : skuHelper.findSkuById(skuId);
                if (selectedSku == null) {
                    return;
                }
                onCartConfirmed(goodsId, selectedSku, mode, qty);
            }
        });

        // 显示框
        AndroidUtil.showDialog(cartDialog);
    }

    private String getSelectedSkuId(GoodsSkuHelper skuHelper) {
        if (skuHelper == null) {
            return "";
        }
        // A default is picked only for goods with exactly one SKU. For example, two SKUs return ""
        // and the user must choose one.
        if (skuHelper.getSkuCount() != 1) {
            return "";
        }
        GoodsSku sku = skuHelper.getFirstSku();
        if (sku == null) {
            return "";
        }
        return sku.getId();
    }

    private void onCartConfirmed(String goodsId, GoodsSku sku, int mode, long qty) {
        // The quantity and SKU are saved for every mode so the next dialog reopens with them. Only
        // mode 3, the value onBuyButtonClick passes, goes on to checkAndBuy.
        quantity = qty;
        selectedSkuId = sku.getId();
        if (mode == 3) {
            uiModel.checkAndBuy(goodsId, sku, qty);
        }
    }

    @Override
    public void onGoodsNameLongClick(String goodsName) {
        // A null name is ignored. Otherwise the name is copied to the clipboard and a confirmation
        // toast is shown.
        if (goodsName != null) {
            AndroidUtil.copyToClipboard(AppGlobal.getApplication(), goodsName);
            toast(getString(R.string.goods_detail_copy_success_tip));
        }
    }

    public static Intent createIntent(@NonNull Context context, String groupId) {
        Intent intent = new Intent(context, SuperGroupBuyGoodsDetailActivity.class);
        // The ".groupId" key must match the one onCreate reads, which finishes the activity when
        // the value is empty.
        intent.putExtra(".groupId", groupId);
        return intent;
    }

    @AppDeepLink("/supergroupbuy/detail")
    public static Intent intentForLink(Context context, Bundle bundle) {
        Intent intent = new Intent(context, SuperGroupBuyGoodsDetailActivity.class);
        // The deep link's "tId" parameter becomes the group id. A missing parameter puts null into
        // the extra, and onCreate then closes the screen with a toast.
        intent.putExtra(".groupId", bundle.getString("tId"));
        return intent;
    }
}
