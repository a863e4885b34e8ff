/*
 * Shows the rebate detail screen for one goods id and platform type read from the launching
 * intent, and closes at once when the id is empty. onCreate has a view model load the goods, then
 * binds its LiveData streams to an Epoxy controller for the list, to the loading overlay and to
 * the title bar and bottom buttons. As the host of an AutoBrightnessController, it reports how far
 * the first list item has scrolled through readBrightness and takes back alpha and mode changes
 * that fade the title bar in. The share, collect and buy actions first require a signed-in user.
 * Buy and coupon taps ask the view model for a purchase URL, which returns as a one-shot event and
 * is opened by a handler chosen by platform type.
 */
package com.melrifen.app.business.rebate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailBottomTextButton;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.rebate.adapter.RebateGoodsDetailController;
import com.melrifen.app.business.rebate.helper.RebateGoodsShareHelper;
import com.melrifen.app.business.rebate.link.KeplerJumper;
import com.melrifen.app.business.rebate.view.AutoBrightnessController;
import com.melrifen.app.common.view.ScrollToTopButton;
import com.melrifen.app.common.view.StatusBarView;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.taobaoauth.TradeHelper;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.melrifen.app.model.rebate.RebateGoodsDetailData;
import com.melrifen.app.model.search.SearchResultItem;
import com.melrifen.app.tracer.AppPageTracingHelper;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.app.tracer.ExtraDataProvider;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ParseUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.watchman.config.DebugConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as its own click listener, loading-retry listener, list-item listener and brightness
 * host, so the controllers built in onCreate call straight back into these methods.
 */
public class RebateGoodsDetailActivity extends BaseActivity
        implements ExtraDataProvider, AutoBrightnessController.BrightnessHost,
        RebateGoodsDetailController.GoodsDetailListener, View.OnClickListener, LoadingHelp.ReloadListener {

    /**
     * Keyed by the class's simple name; it is fed timing calls on every launch, but enable() is
     * called only when DebugConfig.enabled is set.
     */
    private final AppPageTracingHelper pageTracingHelper = new AppPageTracingHelper(RebateGoodsDetailActivity.class.getSimpleName());

    private RebateGoodsDetailUiModel viewModel;

    private ImageView backButton;
    private ImageView shareButton;
    private View titleBar;
    private TextView titleView;
    /**
     * A white ColorDrawable whose alpha starts at 0, so the title bar is transparent until
     * setBrightness raises it.
     */
    private Drawable titleBarBackground;
    /**
     * Opaque base color for the title text; setBrightness replaces only its alpha, leaving the RGB
     * part unchanged.
     */
    @ColorInt private int titleColor;

    private LoadingHelp loadingHelp;
    private EpoxyRecyclerView recyclerView;
    private RebateGoodsDetailController controller;
    private AutoBrightnessController scrollHelper;
    private ScrollToTopButton scrollToTopButton;

    private View bottomView;
    private TextView collectView;
    private GoodsDetailBottomTextButton bottomShareButton;
    private GoodsDetailBottomTextButton buyButton;
    private TextView invalidView;
    private RebateGoodsShareHelper shareHelper;

    /**
     * Created at the end of onCreate and used only by openUrl, for platform type 1.
     */
    private KeplerJumper tracker;
    private String goodsId;
    // 1 by default, 2 for Taobao goods
    private int platformType;

    /**
     * Builds the launch intent from deep-link params, passing 1 as the fallback for
     * ParseUtil.parseInt. goodsId is copied as given and may be null, which onCreate handles by
     * closing the screen.
     */
    @AppDeepLink("/rebategoods/detail")
    public static Intent intentForLink(Context context, Bundle params) {
        Intent intent = new Intent(context, RebateGoodsDetailActivity.class);
        intent.putExtra(".platformType", ParseUtil.parseInt(params.getString("platformType"), 1));
        intent.putExtra(".goodsId", params.getString("goodsId"));
        return intent;
    }

    /**
     * Same as intentForLink but with 2 as the fallback, so an explicit platformType param such as
     * 1 still wins over the path.
     */
    @AppDeepLink("/rebategoods/tbdetail")
    public static Intent intentForTaoBaoLink(Context context, Bundle params) {
        Intent intent = new Intent(context, RebateGoodsDetailActivity.class);
        intent.putExtra(".platformType", ParseUtil.parseInt(params.getString("platformType"), 2));
        intent.putExtra(".goodsId", params.getString("goodsId"));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The default of 1 applies when the intent carries no platform extra, for example when it
        // was not built by one of the deep-link methods.
        platformType = getIntent().getIntExtra(".platformType", 1);
        goodsId = getIntent().getStringExtra(".goodsId");
        // A null or empty id closes the screen before any view is inflated. The return stops the
        // rest of setup, whose fields would otherwise be used on a screen that is already
        // finishing.
        if (TextUtils.isEmpty(goodsId)) {
            toast(getString(R.string.goods_detail_no_exists));
            finish();
            return;
        }

        // ViewModelProviders keeps one instance across configuration changes, so load is called
        // again with the same arguments each time the activity is recreated.
        viewModel = ViewModelProviders.of(this).get(RebateGoodsDetailUiModel.class);
        viewModel.load(platformType, goodsId);

        if (DebugConfig.enabled) {
            pageTracingHelper.enable();
        }

        // Intent timing is captured before setContentView so inflation cost falls inside the
        // traced span.
        pageTracingHelper.captureIntentTimes(getIntent());

        setContentView(R.layout.activity_rebate_goods_detail);

        loadingHelp = new LoadingHelp.Builder(this)
                .build();
        pageTracingHelper.attachLoadingHelp(loadingHelp);
        loadingHelp.setReloadListener(this);
        // The overlay wraps v_content; a reload tap reaches onRetry, which calls refresh rather
        // than load.
        loadingHelp.attachTo(findViewById(R.id.v_content));

        pageTracingHelper.onViewInflated();
        initView();
        pageTracingHelper.logCreateTimes();

        // The helper receives the load-success LiveData along with this host. Brightness is
        // applied once here and again after every Epoxy model build, because rebuilding the list
        // can change the first item's height and position.
        scrollHelper = new AutoBrightnessController(viewModel.getLoadSuccess(), this);
        controller = new RebateGoodsDetailController(this, this, viewModel, this);
        recyclerView.setController(controller);
        scrollHelper.applyBrightness();
        controller.addModelBuildListener(result -> scrollHelper.applyBrightness());

        // Must run after the controller, loadingHelp and views exist, since every observer
        // dereferences them.
        observeViewModel(this);

        // LiveData delivers only to observers of a started owner, so any URL event reaches openUrl
        // after onCreate returns, when this is already set.
        tracker = new KeplerJumper(this, "goodsDetail");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called from the loading overlay's retry action.
     */
    @Override
    public void onRetry() {
        initData();
    }

    /**
     * Routes list data to the controller and load state to the overlay, passing hasData so the
     * binder can tell a first load from a refresh. Toasts and the progress dialog are bound
     * straight to their LiveData.
     */
    private void observeViewModel(LifecycleOwner owner) {
        viewModel.getUiState().observe(owner, data -> controller.setData(data));
        viewModel.getState().observe(owner,
                state -> ViewStateBinder.bindLoadingHelp(loadingHelp, state, viewModel.hasData()));
        ViewStateBinder.bindToast(owner, viewModel.getMessageEvent());
        ViewStateBinder.bindProgressDialog(owner, viewModel.getLoading(), this);
        viewModel.getLoadSuccess().observe(owner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean state) {
                // A null value is ignored; false hides the share icon and the whole bottom bar.
                if (state != null) {
                    updateTitleState(state);
                }
            }
        });
        viewModel.getDetail().observe(owner, new Observer<RebateGoodsDetailData>() {
            @Override
            public void onChanged(@Nullable RebateGoodsDetailData data) {
                // Runs on every detail change, including null, which updateBottomButtons ignores.
                updateBottomButtons(data);
            }
        });
        viewModel.getUrlEvent().observe(owner, result -> {
            // A null wrapper, or one whose content was already handled, yields null, so a replayed
            // event does not reopen the URL.
            String url = result == null ? null : result.getContentIfNotHandled();
            if (url != null) {
                openUrl(url);
            }
        });
        // Hands the raw response trace to page tracing with no data object.
        viewModel.getRawResult().observe(owner, trace -> pageTracingHelper.onGotData(null, trace));
        // collected is read as a public field of the view model; a null value leaves the icon as
        // it is.
        viewModel.collected.observe(owner, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean collected) {
                if (collected != null) {
                    setCollectIcon(collected);
                }
            }
        });
    }

    private void initData() {
        viewModel.refresh();
    }

    private void initView() {
        StatusBarView statusBar = findViewById(R.id.v_status_bar);
        statusBar.setLifecycleOwner(this);

        // Transparent white, so the bar shows the content under it until scrolling raises the
        // alpha.
        titleBarBackground = new ColorDrawable(Color.WHITE);
        titleBarBackground.setAlpha(0);
        titleColor = getResources().getColor(R.color.col_202020);

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        shareButton = findViewById(R.id.iv_action_share);
        shareButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_title);
        titleBar = findViewById(R.id.v_title_bar);
        titleBar.setBackgroundDrawable(titleBarBackground);

        recyclerView = (EpoxyRecyclerView) findViewById(R.id.rv_content);
        // The grid has six spans; the controller's models decide how many each item takes.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 6);
        recyclerView.setLayoutManager(layoutManager);

        scrollToTopButton = (ScrollToTopButton) findViewById(R.id.v_scroll_to_top);
        scrollToTopButton.setRecyclerView(recyclerView);
        // Hidden at first. The behavior shows it only past twice the list's measured height: with
        // a list 1000 px tall, it appears once the offset passes 2000 and hides again at 2000 or
        // less.
        ViewUtils.setVisibleOrGone(scrollToTopButton, false);
        scrollToTopButton.setBehavior(new ScrollToTopButton.ScrollBehavior() {
            @Override
            protected void onScrollOffsetChanged(int verticalOffset) {
                if (verticalOffset > (recyclerView.getMeasuredHeight() * 2)) {
                    ViewUtils.setVisibleOrGone(scrollToTopButton, true);
                } else {
                    ViewUtils.setVisibleOrGone(scrollToTopButton, false);
                }

                // Each scroll step also recomputes the title-bar fade.
                scrollHelper.applyBrightness();
            }
        });

        bottomView = findViewById(R.id.v_goods_detail_bottom_view);
        View home = bottomView.findViewById(R.id.tv_bottom_home);
        home.setOnClickListener(this);
        collectView = bottomView.findViewById(R.id.tv_bottom_collect);
        collectView.setOnClickListener(this);
        bottomShareButton = bottomView.findViewById(R.id.v_bottom_share);
        bottomShareButton.setStyle(GoodsDetailBottomTextButton.STYLE_REBATE_RIGHT);
        bottomShareButton.setOnClickListener(this);
        buyButton = bottomView.findViewById(R.id.v_bottom_buy);
        buyButton.setStyle(GoodsDetailBottomTextButton.STYLE_REBATE_LEFT);
        buyButton.setOnClickListener(this);
        // requireViewById throws rather than returning null if the layout lacks this view.
        invalidView = ViewCompat.requireViewById(bottomView, R.id.tv_bottom_invalid);
    }

    /**
     * Applies one 0–255 alpha to both the bar background and the title text. For example, 128
     * gives a half-transparent white bar and title text at alpha 0x80 over titleColor's RGB.
     */
    @Override
    public void setBrightness(@IntRange(from = 0, to = 255) int brightness) {
        if (titleBarBackground != null) {
            titleBarBackground.setAlpha(brightness);
        }

        titleView.setTextColor(ColorUtils.setAlphaComponent(titleColor, brightness));
    }

    @Override
    public void setDimAlpha(@IntRange(from = 0, to = 255) int alpha) {
        // Maps the 0–255 range onto View alpha 0.0–1.0: 255 gives 1.0 and 51 gives 0.2.
        float appAlpha = alpha / 255f;
        backButton.setAlpha(appAlpha);
        shareButton.setAlpha(appAlpha);
    }

    @Override
    public void setAutoMode(boolean autoMode) {
        // Auto mode puts a translucent black circle behind white icons; otherwise resource 0
        // clears the background and the icons switch to black.
        int resId = autoMode ? R.drawable.shape_common_solid_circle_33dp_50pblack : 0;
        backButton.setBackgroundResource(resId);
        shareButton.setBackgroundResource(resId);

        if (autoMode) {
            backButton.setImageResource(R.drawable.ic_appbar_back_white);
            shareButton.setImageResource(R.drawable.ic_appbar_share_white);
        } else {
            backButton.setImageResource(R.drawable.ic_appbar_back_black);
            shareButton.setImageResource(R.drawable.ic_appbar_share_black);
        }
    }

    @Override
    public boolean readBrightness(@NonNull @Size(1) int[] outBrightness) {
        // Reports scroll progress only while the first laid-out child is adapter position 0, as a
        // percentage of that child's height scrolled off the top. For example, a 400 px header
        // with top at -100 gives 100*100/400 = 25; integer division drops any fraction.
        View child = recyclerView.getChildAt(0);
        if (child == null) {
            return false;
        } else if (recyclerView.getChildLayoutPosition(child) != 0) {
            return false;
        }

        int childHeight = child.getHeight();
        // A zero height would divide by zero below, so the reading is skipped.
        if (childHeight == 0) {
            return false;
        }

        // 获取 RecyclerView 相对顶部位置的距离
        // 百分比
        outBrightness[0] = (-child.getTop()) * 100 / childHeight;
        return true;
    }

    @Override
    public void onGoodsNameLongClick(String goodsTitle) {
        if (goodsTitle != null) {
            // Copies through the application context and confirms with a toast; a null title does
            // nothing.
            AndroidUtil.copyToClipboard(AppGlobal.getContext(), goodsTitle);
            toast(getString(R.string.goods_detail_copy_success_tip));
        }
    }

    @Override
    public void onGoodsClick(@NonNull GoodsItemInfo info) {
        // This local shadows the field; an item with no id is ignored.
        String goodsId = info.getGoodsId();
        if (TextUtils.isEmpty(goodsId)) {
            return;
        }

        startActivity(GoodsDetailActivity.createIntent(this, goodsId));
    }

    @Override
    public void onRecommendClick(@NonNull SearchResultItem info) {
        // The recommended item carries its own URL, platform type and id, so it may open a
        // different platform's detail page.
        AppUrlNavigator.openGoodsDetail(this,
                info.getUrl(), info.getPlatformType(), info.getGoodsId());
    }

    @Override
    public void onExpandToggle() {
        // Expanding is state in the view model; the list updates through the UI-state observer.
        viewModel.toggleChecked();
    }

    private void updateBottomButtons(@Nullable RebateGoodsDetailData data) {
        if (data == null) {
            return;
        }

        // An invalid goods hides both action buttons and shows the server's bottom message in
        // their place.
        if (data.isGoodsStatusInvalid()) {
            ViewUtils.setVisibilityAll(View.GONE, new View[]{bottomShareButton, buyButton});
            ViewUtils.setVisibleOrGone(invalidView, true);
            invalidView.setText(data.getBottomMsg());
        } else {
            ViewUtils.setVisibleOrGone(invalidView, false);
            // For platform types 1 and 2, the right text drives the share button and the left text
            // the buy button. Each button shows only when its text is non-empty, and any other
            // type hides both.
            if (platformType == 1) {
                boolean show = !TextUtils.isEmpty(data.getRight());
                ViewUtils.setVisibleOrGone(bottomShareButton, show);
                setButtonText(bottomShareButton, data.getRight());
                show = !TextUtils.isEmpty(data.getLeft());
                ViewUtils.setVisibleOrGone(buyButton, show);
                setButtonText(buyButton, data.getLeft());
            } else if (platformType == 2) {
                boolean show = !TextUtils.isEmpty(data.getRight());
                ViewUtils.setVisibleOrGone(bottomShareButton, show);
                setButtonText(bottomShareButton, data.getRight());
                show = !TextUtils.isEmpty(data.getLeft());
                ViewUtils.setVisibleOrGone(buyButton, show);
                setButtonText(buyButton, data.getLeft());
            } else {
                ViewUtils.setVisibilityAll(View.GONE, new View[]{bottomShareButton, buyButton});
            }

            // Must follow the visibility changes above, because the style choice reads the
            // buttons' current visibility.
            updateBottomButtonStyles();
        }
    }

    /**
     * Both visible gives split left and right styles; one visible gets full width. With neither
     * visible, styles are left unchanged.
     */
    private void updateBottomButtonStyles() {
        if (bottomShareButton.getVisibility() == View.VISIBLE) {
            if (buyButton.getVisibility() == View.VISIBLE) {
                bottomShareButton.setStyle(GoodsDetailBottomTextButton.STYLE_REBATE_RIGHT);
                buyButton.setStyle(GoodsDetailBottomTextButton.STYLE_REBATE_LEFT);
            } else {
                bottomShareButton.setStyle(GoodsDetailBottomTextButton.STYLE_REBATE_FULL_WIDTH);
            }
        } else {
            if (buyButton.getVisibility() == View.VISIBLE) {
                buyButton.setStyle(GoodsDetailBottomTextButton.STYLE_REBATE_FULL_WIDTH);
            }
        }
    }

    private void setButtonText(@NonNull GoodsDetailBottomTextButton button, @Nullable String text) {
        button.setTitleWithSubtitle(text, "\n");
    }

    @Override
    public void onCouponClick() {
        // The event is tracked before the login check, so it is logged even when the user is sent
        // to sign in. The purchase URL comes back through the URL event observer.
        RebateGoodsDetailData data = viewModel.getDetail().getValue();
        if (data == null) {
            return;
        }

        if (platformType == 1) {
            EventTracker.trackJdCoupon(data);
        } else if (platformType == 2) {
            EventTracker.trackTbCoupon(data);
        }

        if (!isLoggedInOrOpenLogin()) {
            return;
        }
        viewModel.requestPurchaseUrl();
    }

    /**
     * The true branch leaves bottomView untouched, so once a failed load hides it, only recreating
     * the activity shows it again.
     */
    private void updateTitleState(boolean exists) {
        if (!exists) {
            titleView.setText(R.string.goods_detail_title_not_exists);
            ViewUtils.setVisibleOrGone(shareButton, false);
            ViewUtils.setVisibleOrGone(bottomView, false);
        } else {
            titleView.setText(R.string.rebate_goods_detail_title);
            ViewUtils.setVisibleOrGone(shareButton, true);
        }
    }

    /**
     * When signed out it starts the login screen and returns false, so callers stop and the user
     * has to repeat the action after signing in.
     */
    private boolean isLoggedInOrOpenLogin() {
        if (UserSession.getInstance().isLoggedIn()) {
            return true;
        }

        LoginActivity.start(this);
        return false;
    }

    /**
     * Checks login before data, then tracks by platform. The share helper is created lazily on
     * first use and reused afterwards.
     */
    @Override
    protected void onShare() {
        if (!isLoggedInOrOpenLogin()) {
            return;
        }

        RebateGoodsDetailData data = viewModel.getDetail().getValue();
        if (data == null) {
            return;
        }

        if (platformType == 1) {
            EventTracker.trackJdShare(data);
        } else if (platformType == 2) {
            EventTracker.trackTbShare(data);
        }

        if (shareHelper == null) {
            shareHelper = new RebateGoodsShareHelper(this, this);
        }
        shareHelper.openShare(platformType, data);
    }

    public void toggleCollect() {
        if (!isLoggedInOrOpenLogin()) {
            return;
        }

        // A null collected value counts as not collected, so the first tap collects. The icon
        // changes only when the view model posts a new collected value.
        boolean newValue = !Boolean.TRUE.equals(viewModel.collected.getValue());
        RebateGoodsDetailData data = viewModel.getDetail().getValue();
        // Tracking needs loaded detail, but the collect or cancel call runs either way.
        if (data != null) {
            if (platformType == 1) {
                EventTracker.trackJdCollectGoods(data);
            } else if (platformType == 2) {
                EventTracker.trackTbCollectGoods(data);
            }
        }

        if (newValue) {
            viewModel.collect();
        } else {
            viewModel.cancelCollect();
        }
    }

    /**
     * Puts the icon above the label as the top compound drawable, sized to its intrinsic bounds.
     */
    private void setCollectIcon(boolean isCollect) {
        if (isCollect) {
            collectView.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.ic_rebate_goods_detail_collected,
                    0,
                    0);
        } else {
            collectView.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.ic_rebate_goods_detail_collect,
                    0,
                    0);
        }
    }

    /**
     * Empty strings are ignored. Type 1 opens through the jumper, type 2 through TradeHelper, and
     * any other type through AndroidUtil.openUrl.
     */
    private void openUrl(@NonNull String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (1 == platformType) {
            tracker.openWebPage(url);
        } else if (2 == platformType) {
            TradeHelper.openUrl(this, url);
        } else {
            AndroidUtil.openUrl(this, url);
        }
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
            case R.id.tv_bottom_collect:
                toggleCollect();
                break;
            case R.id.v_bottom_buy:
                // Tracking runs before the login check and may receive a null detail; platform
                // type 2 records the coupon event here.
                if (platformType == 1) {
                    EventTracker.trackJdPurchaseReturn(viewModel.getDetail().getValue());
                } else if (platformType == 2) {
                    EventTracker.trackTbCoupon(viewModel.getDetail().getValue());
                }
                if (!isLoggedInOrOpenLogin()) {
                    return;
                }

                viewModel.requestPurchaseUrl();
                break;
            case R.id.v_bottom_share:
                if (!isLoggedInOrOpenLogin()) {
                    return;
                }

                // Users for whom isRankIn("4") holds get the share sheet; others are sent to the
                // detail's ck jump URL, which is skipped while detail is unloaded.
                if (UserSession.getInstance().isRankIn("4")) {
                    onShare();
                } else {
                    RebateGoodsDetailData data = viewModel.getDetail().getValue();
                    if (data != null) {
                        AppUrlNavigator.openUrl(this, data.getCkJumpUrl());
                    }
                }
                break;
            case R.id.tv_bottom_home:
                goHome();
                break;
            default:
                break;
        }
    }

    @Override
    public Map<String, String> getExtraData() {
        // Reads the intent rather than the fields, so it reports launch values, with 1 as the
        // default platform and goods_id possibly null.
        int platformType = getIntent().getIntExtra(".platformType", 1);
        String goodsId = getIntent().getStringExtra(".goodsId");

        Map<String, String> map = new HashMap<>();
        map.put("goods_id", goodsId);
        map.put("media_platform", String.valueOf(platformType));

        return map;
    }
}
