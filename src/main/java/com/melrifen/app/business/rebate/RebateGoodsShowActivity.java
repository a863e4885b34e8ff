/*
 * Shows a rebate goods item: an Epoxy content list inside a scrollable layout above a web view
 * holding the item description, a fading title bar and a bottom bar of share and buy buttons.
 * onCreate checks the intent extras, binds RebateGoodsShowUiModel to the goods, builds the views
 * and then observes the model, so every later screen update comes from LiveData callbacks. The
 * platform type from the intent selects tracking events, share button visibility, bottom button
 * content and how promotion URLs are opened. Scrolling drives AutoBrightnessController, which
 * reads the scroll ratio through readBrightness and calls back setDimAlpha, setBrightness and
 * setAutoMode to fade the title bar.
 */
package com.melrifen.app.business.rebate;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.core.graphics.ColorUtils;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailBottomTextButton;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.rebate.adapter.RebateGoodsShowController;
import com.melrifen.app.business.rebate.helper.RebateGoodsShareHelper;
import com.melrifen.app.business.rebate.link.KeplerJumper;
import com.melrifen.app.business.rebate.view.AutoBrightnessController;
import com.melrifen.app.business.rebate.view.RebateWebViewClient;
import com.melrifen.app.common.view.ScrollToTopButton;
import com.melrifen.app.common.view.StatusBarView;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.common.view.scrollablelayout.ScrollableLayout;
import com.melrifen.app.common.view.scrollablelayout.ScrollableWebViewBinder;
import com.melrifen.app.common.webkit.JxWebView;
import com.melrifen.app.common.webkit.WebViewUtil;
import com.melrifen.app.common.webkit.open.OpenWebViewController;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.model.rebate.RebateGoodsShowData;
import com.melrifen.app.model.search.SearchResultItem;
import com.melrifen.app.taobaoauth.TradeHelper;
import com.melrifen.app.tracer.AppPageTracingHelper;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.app.tracer.ExtraDataProvider;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.watchman.debug.DebugConfig;

import java.util.HashMap;
import java.util.Map;

public class RebateGoodsShowActivity
        extends BaseActivity
        implements ExtraDataProvider,
        AutoBrightnessController.BrightnessHost,
        RebateGoodsShowController.RebateGoodsShowListener,
        View.OnClickListener,
        LoadingHelp.ReloadListener {

    /**
     * Tracks page timing under this class's simple name; it is enabled only in debug builds but
     * always records the intent times.
     */
    private final AppPageTracingHelper pageTracer = new AppPageTracingHelper(RebateGoodsShowActivity.class.getSimpleName());

    private RebateGoodsShowUiModel uiModel;
    private RebateGoodsShareHelper shareHelper;
    private AutoBrightnessController scrollStateHelper;
    private RebateGoodsShowController contentController;

    private ScrollableWebViewBinder scrollHelper;

    private Drawable titleBarBackground;
    /**
     * Base title text color; setBrightness keeps its RGB and replaces only the alpha.
     */
    @ColorInt
    private int titleTextColor;

    private LoadingHelp loadingHelp;
    private EpoxyRecyclerView recyclerView;
    private ScrollToTopButton scrollToTopButton;
    private ScrollableLayout scrollableLayout;
    private JxWebView webView;
    private OpenWebViewController webViewController;
    private View bottomBar;
    private GoodsDetailBottomTextButton shareBottomButton;
    private GoodsDetailBottomTextButton buyBottomButton;

    private ImageView backButton;
    private ImageView shareButton;
    private TextView titleView;
    private View titleBar;

    // 参数
    private int platformType;
    private String goodsId;

    /**
     * Created at the end of onCreate and used only by handleJumpUrl for platform type 1.
     */
    private KeplerJumper goodsDetailTracker;

    /**
     * Returns false and starts the login screen when there is no logged-in user, so callers simply
     * stop when it returns false.
     */
    private boolean isLoggedInOrOpenLogin() {
        boolean isLogin = UserSession.getInstance().isLoggedIn();
        if (!isLogin) {
            LoginActivity.startFromActivity(this);
            return false;
        }
        return true;
    }

    /**
     * Sets styles from the visibility the buttons already have: both visible gives buy the left
     * style and share the right style, and a single visible one becomes full width; when neither
     * is visible no style changes.
     */
    private void updateBottomButtonStyles() {
        boolean isShareVisible = shareBottomButton.getVisibility() == View.VISIBLE;
        boolean isBuyVisible = buyBottomButton.getVisibility() == View.VISIBLE;

        if (isShareVisible) {
            if (isBuyVisible) {
                shareBottomButton.setStyle(GoodsDetailBottomTextButton.STYLE_REBATE_RIGHT);
                buyBottomButton.setStyle(GoodsDetailBottomTextButton.STYLE_REBATE_LEFT);
            } else {
                shareBottomButton.setStyle(GoodsDetailBottomTextButton.STYLE_REBATE_FULL_WIDTH);
            }
        } else if (isBuyVisible) {
            buyBottomButton.setStyle(GoodsDetailBottomTextButton.STYLE_REBATE_FULL_WIDTH);
        }
    }

    /**
     * The controller binds its own web view client first; setting RebateWebViewClient afterwards
     * replaces it, because a WebView holds a single client.
     */
    private OpenWebViewController initWebView(WebView webView) {
        OpenWebViewController webController = createWebViewController(webView);
        webController.configureSettings();
        webController.bindWebViewClient();
        webController.bindChromeClient();
        webView.setWebViewClient(new RebateWebViewClient(this, true));
        webController.attachActivity(this);
        WebViewUtil.bindAutoLifecycle(webView, this);
        return webController;
    }

    /**
     * Platform type 1 shows the top share icon only when the goods data has its share switch on,
     * platform type 2 always shows it, and any other type hides it.
     */
    private void updateShareButton(@Nullable RebateGoodsShowData goodsData) {
        if (goodsData == null) {
            return;
        }

        if (platformType == 1) {
            ViewUtils.setVisibleOrGone(shareButton, goodsData.isShareSwitchOn());
        } else if (platformType == 2) {
            ViewUtils.setVisibleOrGone(shareButton, true);
        } else {
            ViewUtils.setVisibleOrGone(shareButton, false);
        }
    }

    /**
     * Empty URLs are ignored; otherwise the URL is opened by goodsDetailTracker for platform type
     * 1, TradeHelper for type 2, or AndroidUtil for any other type.
     */
    private void handleJumpUrl(@NonNull String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (platformType == 1) {
            goodsDetailTracker.openWebPage(url);
        } else if (platformType == 2) {
            TradeHelper.openUrl(this, url);
        } else {
            AndroidUtil.openUrl(this, url);
        }
    }

    /**
     * Called from onRetry, so the loading view's reload action refreshes the view model.
     */
    private void initData() {
        uiModel.refresh();
    }

    private void initView() {
        ((StatusBarView) findViewById(R.id.v_status_bar)).setLifecycleOwner(this);

        // The title bar starts as fully transparent white; setBrightness raises its alpha as the
        // page scrolls.
        titleBarBackground = new ColorDrawable(0xffffffff);
        titleBarBackground.setAlpha(0);
        titleTextColor = getResources().getColor(R.color.col_202020);

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        shareButton = findViewById(R.id.iv_action_share);
        shareButton.setOnClickListener(this);

        titleView = findViewById(R.id.tv_title);
        titleBar = findViewById(R.id.v_title_bar);
        titleBar.setBackgroundDrawable(titleBarBackground);

        recyclerView = findViewById(R.id.rv_content);
        // Six grid spans, with vertical scrolling turned off on the list itself; the scroll
        // position is read from scrollableLayout instead (see readBrightness).
        GridLayoutManager layoutManager = new GridLayoutManager(this, 6) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);

        scrollableLayout = findViewById(R.id.v_scroll_view);

        scrollToTopButton = findViewById(R.id.v_scroll_to_top);
        scrollToTopButton.setRecyclerView(recyclerView);
        // Hidden at start; onScrollChanged decides its visibility afterwards.
        ViewUtils.setVisibleOrGone(scrollToTopButton, false);

        final View scrollParent = findViewById(R.id.v_scroll_parent);
        scrollToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolling to the top goes through scrollHelper, which wraps both the scrollable
                // layout and the web view.
                scrollHelper.scrollToTop();
            }
        });

        webView = findViewById(R.id.wv_web);
        // scrollHelper ties scrollParent, scrollableLayout and webView together, and every scroll
        // change it reports is routed to onScrollChanged.
        scrollHelper = new ScrollableWebViewBinder(scrollParent, scrollableLayout, webView);
        scrollHelper.bind((scrollView, scrollY, scrollChange, offsetY) -> {
            onScrollChanged(scrollView, scrollY, scrollChange, offsetY);
        });
        webViewController = initWebView(webView);

        bottomBar = findViewById(R.id.v_goods_detail_bottom_view);
        bottomBar.findViewById(R.id.tv_bottom_home).setOnClickListener(this);

        shareBottomButton = bottomBar.findViewById(R.id.v_bottom_share);
        // Default styles until updateBottomButtonStyles restyles the buttons from the goods data.
        shareBottomButton.setStyle(GoodsDetailBottomTextButton.STYLE_REBATE_RIGHT);
        shareBottomButton.setOnClickListener(this);

        buyBottomButton = bottomBar.findViewById(R.id.v_bottom_buy);
        buyBottomButton.setStyle(GoodsDetailBottomTextButton.STYLE_REBATE_LEFT);
        buyBottomButton.setOnClickListener(this);
    }

    @Override
    protected void onShare() {
        // 检查登录
        if (!isLoggedInOrOpenLogin()) {
            return;
        }
        RebateGoodsShowData goodsData = uiModel.getGoodsData().getValue();
        if (goodsData == null) {
            return;
        }
        if (platformType == 1) {
            EventTracker.trackJdShareShow(goodsData);
        } else if (platformType == 2) {
            EventTracker.trackTbShareShow(goodsData);
        }
        if (shareHelper == null) {
            shareHelper = new RebateGoodsShareHelper(this, this);
        }
        shareHelper.openShare(platformType, goodsData);
    }

    @Override
    public void setDimAlpha(@IntRange(from = 0L, to = 255L) int alpha) {
        float dimAlpha = alpha / 255f;
        backButton.setAlpha(dimAlpha);
        shareButton.setAlpha(dimAlpha);
    }

    @Override
    public void setBrightness(@IntRange(from = 0L, to = 255L) int brightness) {
        if (titleBarBackground != null) {
            titleBarBackground.setAlpha(brightness);
        }
        // For example a brightness of 0 makes the title text fully transparent and 255 makes it
        // the opaque base color.
        int color = ColorUtils.setAlphaComponent(titleTextColor, brightness);
        titleView.setTextColor(color);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_action_share:
                onShare();
                break;
            case R.id.tv_bottom_home:
                goHome();
                break;
            case R.id.v_bottom_share:
                // Users for whom isRankIn("4") is false are sent to the goods data's ck jump URL;
                // the others get the same share panel as the top share icon.
                if (isLoggedInOrOpenLogin()) {
                    boolean showTeam = UserSession.getInstance().isRankIn("4");
                    if (!showTeam) {
                        RebateGoodsShowData goodsData = uiModel.getGoodsData().getValue();
                        if (goodsData != null) {
                            AppUrlNavigator.openUrl(this, goodsData.getCkJumpUrl());
                        }
                    } else {
                        onShare();
                    }
                }
                break;
            case R.id.v_bottom_buy:
                // The tracking event is sent before the login check, so it fires even when the
                // login screen opens instead, and goodsData may still be null here.
                RebateGoodsShowData goodsData = uiModel.getGoodsData().getValue();
                if (platformType == 1) {
                    EventTracker.trackJdPurchaseReturnShow(goodsData);
                } else if (platformType == 2) {
                    EventTracker.trackTbCouponShow(goodsData);
                }
                // 检查登录
                if (isLoggedInOrOpenLogin()) {
                    // The resulting URL comes back through getPromotionUrl and is opened by
                    // handleJumpUrl in observeData.
                    uiModel.requestPromotionUrl();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        // The extra keys read here must match those written by createIntent; a missing goodsId or
        // goods data makes the screen finish right after a toast, before any view is built.
        platformType = intent.getIntExtra(".platformType", 1);
        goodsId = intent.getStringExtra(".goodsId");
        RebateGoodsShowData showData = intent.getParcelableExtra(".goodsInfo");
        if (TextUtils.isEmpty(goodsId) || showData == null) {
            toast(getString(R.string.goods_detail_no_exists));
            finish();
            return;
        }

        // Binding the goods to the view model comes before setContentView and observeData, so the
        // first observed values already belong to this item.
        uiModel = ViewModelProviders.of(this).get(RebateGoodsShowUiModel.class);
        uiModel.bindGoods(platformType, goodsId, showData);

        if (DebugConfig.ENABLED) {
            pageTracer.enable();
        }
        pageTracer.captureIntentTimes(intent);

        setContentView(R.layout.activity_rebate_goods_show);

        loadingHelp = new LoadingHelp.Builder(this).build();
        pageTracer.attachLoadingHelp(loadingHelp);
        loadingHelp.setReloadListener(this);
        loadingHelp.wrapViewDefault(findViewById(R.id.v_content));
        pageTracer.onViewInflated();

        // initView has to run before the controllers below, since setController and the brightness
        // callbacks use the views it looks up.
        initView();
        pageTracer.logCreateTimes();

        scrollStateHelper = new AutoBrightnessController(uiModel.getHasGoods(), this);
        contentController = new RebateGoodsShowController(this, this, uiModel, this);
        recyclerView.setController(contentController);
        // Brightness is applied once now and again after each model build, so the title bar
        // follows the newly laid out content.
        scrollStateHelper.applyBrightness();
        contentController.addModelBuildListener(model -> {
            scrollStateHelper.applyBrightness();
        });

        observeData(this);

        // Created after observeData; LiveData delivers values only once the activity is started,
        // which comes after onCreate returns.
        goodsDetailTracker = new KeplerJumper(this, "goodsDetail");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRetry() {
        initData();
    }

    /**
     * Reads the platform type and goodsId from the intent again instead of the fields, with the
     * same default platform type of 1.
     */
    @Override
    public Map<String, String> getExtraData() {
        final Intent intent = getIntent();
        int platformType = intent.getIntExtra(".platformType", 1);
        String goodsId = intent.getStringExtra(".goodsId");
        Map<String, String> data = new HashMap<>();
        data.put("goods_id", goodsId);
        data.put("media_platform", String.valueOf(platformType));
        return data;
    }

    @Override
    public void onExpandToggle() {
        uiModel.toggleDetailVisible();
    }

    /**
     * Shows the scroll-to-top button when scrollChange + offsetY exceeds twice scrollY: for
     * example scrollY 500, scrollChange 800 and offsetY 300 give 1100 > 1000, so the button is
     * shown; brightness is re-applied on every scroll change.
     */
    private void onScrollChanged(@NonNull View v, int scrollY, int scrollChange, int offsetY) {
        if (scrollChange + offsetY > scrollY * 2) {
            ViewUtils.setVisibleOrGone(scrollToTopButton, true);
        } else {
            ViewUtils.setVisibleOrGone(scrollToTopButton, false);
        }
        scrollStateHelper.applyBrightness();
    }

    /**
     * Only platform type 1 loads a description page into the web view, and only when its URL is
     * non-empty; this runs on every goods data emission.
     */
    private void openDescUrl(@Nullable RebateGoodsShowData data) {
        if (data == null) {
            return;
        }
        if (platformType == 1) {
            String descUrl = data.getDescUrl();
            if (!TextUtils.isEmpty(descUrl)) {
                webViewController.loadUrl(descUrl);
            }
        }
    }

    private void observeData(LifecycleOwner owner) {
        uiModel.getUiState().observe(owner, uiState -> {
            contentController.setData(uiState);
        });
        uiModel.getLoadState().observe(owner, loadState -> {
            // hasGoodsData is passed along with the load state so the loading view can take into
            // account whether content is already shown.
            ViewStateBinder.bindLoading(loadingHelp, loadState, uiModel.hasGoodsData());
        });
        ViewStateBinder.bindToast(owner, uiModel.getErrorMessage());
        ViewStateBinder.bindProgress(owner, uiModel.getPromoting(), this);
        // Each goods data update refreshes the top share icon, the bottom buttons and the
        // description web page, in that order.
        uiModel.getGoodsData().observe(owner, data -> {
            updateShareButton(data);
            updateBottomButtons(data);
            openDescUrl(data);
        });
        uiModel.getPromotionUrl().observe(owner, url -> {
            // The URL is wrapped in a one-shot event, so a value delivered again to a new observer
            // is not opened a second time.
            String string = url != null ? url.getContentIfNotHandled() : null;
            if (string != null) {
                handleJumpUrl(string);
            }
        });
    }

    @Override
    public void setAutoMode(boolean autoMode) {
        // Auto mode gives both icons a circle background and white images; otherwise resource 0
        // removes the background and black images are used.
        int res = autoMode ? R.drawable.shape_common_solid_circle_33dp_50pblack : 0;
        backButton.setBackgroundResource(res);
        shareButton.setBackgroundResource(res);

        if (autoMode) {
            backButton.setImageResource(R.drawable.ic_appbar_back_white);
            shareButton.setImageResource(R.drawable.ic_appbar_share_white);
        } else {
            backButton.setImageResource(R.drawable.ic_appbar_back_black);
            shareButton.setImageResource(R.drawable.ic_appbar_share_black);
        }
    }

    private void updateBottomButtons(@Nullable RebateGoodsShowData goodsData) {
        if (goodsData == null) {
            return;
        }

        // Platform types 1 and 2 take the same path: each button is shown only when its text is
        // non-empty, with the right text on share and the left text on buy; any other type hides
        // both.
        if (platformType == 1) {
            ViewUtils.setVisibleOrGone(shareBottomButton, !TextUtils.isEmpty(goodsData.getRight()));
            setButtonText(shareBottomButton, goodsData.getRight());

            ViewUtils.setVisibleOrGone(buyBottomButton, !TextUtils.isEmpty(goodsData.getLeft()));
            setButtonText(buyBottomButton, goodsData.getLeft());
        } else if (platformType == 2) {
            ViewUtils.setVisibleOrGone(shareBottomButton, !TextUtils.isEmpty(goodsData.getRight()));
            setButtonText(shareBottomButton, goodsData.getRight());

            ViewUtils.setVisibleOrGone(buyBottomButton, !TextUtils.isEmpty(goodsData.getLeft()));
            setButtonText(buyBottomButton, goodsData.getLeft());
        } else {
            ViewUtils.setVisibilityAll(View.GONE, new View[]{shareBottomButton, buyBottomButton});
        }
        updateBottomButtonStyles();
    }

    @Override
    public boolean readBrightness(@NonNull @Size(1) int[] out) {
        View child = recyclerView.getChildAt(0);
        if (child == null) {
            return false;
        }
        if (recyclerView.getChildLayoutPosition(child) == 0
                && child.getHeight() != 0) {
            out[0] = (scrollableLayout.getScrollY() - child.getTop()) * 100 / child.getHeight();
            return true;
        }
        return false;
    }

    private void setButtonText(@NonNull GoodsDetailBottomTextButton button, @Nullable String text) {
        // The text is split on a newline into title and subtitle.
        button.setTitleWithSubtitle(text, "\n");
    }

    @Override
    public void onGoodsNameLongClick(String text) {
        // Copies the text with the application context and confirms with a toast; a null text does
        // nothing.
        if (text != null) {
            AndroidUtil.copyToClipboard(AppGlobal.getApplication(), text);
            toast(getString(R.string.goods_detail_copy_success_tip));
        }
    }

    @Override
    public void onCouponClick() {
        RebateGoodsShowData goodsData = uiModel.getGoodsData().getValue();
        if (goodsData == null) {
            return;
        }
        if (platformType == 1) {
            EventTracker.trackJdCouponShow(goodsData);
        } else if (platformType == 2) {
            EventTracker.trackTbCouponShow(goodsData);
        }
        // 检查登录
        if (isLoggedInOrOpenLogin()) {
            uiModel.requestPromotionUrl();
        }
    }

    @Override
    public void onGoodsItemClick(@NonNull SearchResultItem item) {
        // Uses the clicked item's own platform type and goodsId, which shadow this activity's
        // fields.
        String url = item.getUrl();
        int platformType = item.getPlatformType();
        String goodsId = item.getGoodsId();
        AppUrlNavigator.openGoodsDetail(this, url, platformType, goodsId);
    }


    @Override
    public void onDisallowIntercept(@NonNull View view, boolean allow) {
        // Null check because the callback can arrive before initView has assigned
        // scrollableLayout.
        if (scrollableLayout != null) {
            scrollableLayout.requestDisallowIntercept(allow);
        }
    }

    @NonNull
    public OpenWebViewController createWebViewController(@NonNull WebView webView) {
        return new OpenWebViewController(webView, this);
    }

    @Override
    public void setDescVisible(boolean visible) {
        // Forwarded to scrollHelper, which takes it as a flag for whether the description has
        // content.
        scrollHelper.setHasContent(visible);
    }

    /**
     * Builds the launch intent with the three extras that onCreate and getExtraData read back
     * under the same keys.
     */
    public static Intent createIntent(@NonNull Context context, int platformType, String goodsId, @NonNull RebateGoodsShowData goodsData) {
        Intent intent = new Intent(context, RebateGoodsShowActivity.class);
        intent.putExtra(".platformType", platformType);
        intent.putExtra(".goodsId", goodsId);
        intent.putExtra(".goodsInfo", goodsData);
        return intent;
    }
}
