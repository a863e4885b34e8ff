/*
 * Shows the maker shop page: a header, a non-scrolling Epoxy card list and a web view inside one
 * scrollable layout, all fed by the activity-scoped MakerShopUiModel. createView builds its
 * helpers in a fixed order, loads the current H5 URL into the web view, then observes the model's
 * LiveData with the user-visible lifecycle owner, so updates reach the list, loading view and
 * header only while that owner is active. Becoming visible triggers a refresh. Header and card
 * callbacks turn taps into navigation, clipboard copies or the gift-goods cart panel, mostly after
 * checking that the host activity is still valid.
 */
package com.melrifen.app.business.my_store;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.base.fragment.FragmentUserVisibleLifecycleOwner;
import com.melrifen.app.business.jump.JumpActivity;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.login.activity.RegisterInviteCodeActivity;
import com.melrifen.app.business.my_store.adapter.MakerShopController;
import com.melrifen.app.business.my_store.view.MyShopHeaderView;
import com.melrifen.app.business.popularize.InviteQrcodeActivity;
import com.melrifen.app.business.popularize.MyReferrerActivity;
import com.melrifen.app.business.shopinfo.UserInfoActivity;
import com.melrifen.app.business.shoppingcart.ShoppingCartHelper;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.common.util.Throttler;
import com.melrifen.app.common.view.StatusBarView;
import com.melrifen.app.common.view.LoadStateHelper;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.common.view.scrollablelayout.ScrollableWebViewBinder;
import com.melrifen.app.common.view.scrollablelayout.ScrollableLayout;
import com.melrifen.app.common.webkit.JxWebView;
import com.melrifen.app.common.webkit.WebPluginDelegate;
import com.melrifen.app.common.webkit.WebViewController;
import com.melrifen.app.common.webkit.WebViewUtil;
import com.melrifen.app.common.webkit.plugins.GiftGoodsDialogPresenter;
import com.melrifen.app.model.my_store.MyStoreInfo;
import com.melrifen.app.model.personal_info.PersonalInfo;
import com.melrifen.app.tracer.AppPageTracingHelper;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.app.user.PersonalInfoHolder;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.DensityUtils;
import com.melrifen.base.ui.loading.LoadingHelper;
import com.melrifen.watchman.debug.DebugConfig;

import java.util.concurrent.TimeUnit;

public class MakerShopFragment extends BaseFragment2 implements
        MakerShopController.MakerShopListener,
        MyShopHeaderView.OnHeaderActionListener {

    private final Throttler<?> throttler = new Throttler<>(500, TimeUnit.MILLISECONDS);

    private MakerShopUiModel uiModel;
    private ShoppingCartHelper cartHelper;
    private final AppPageTracingHelper tracingHelper;
    private MakerShopController controller;
    private View contentView;
    private EpoxyRecyclerView contentList;
    private ScrollableLayout scrollableLayout;
    private JxWebView webView;
    private MyShopHeaderView headerView;
    private ScrollableWebViewBinder scrollHelper;
    private WebViewController webViewController;
    @Nullable
    private LoadingHelper loadingView;
    /**
     * URL last loaded or last seen from the model; the H5 URL observer compares against it so that
     * an unchanged value does not reload the page.
     */
    private String h5Url;

    /**
     * Pixel size shared by the card controller and the dot decoration, where it becomes the dot
     * radius.
     */
    private final int spacing = DensityUtils.dp2px(3.0F);

    public MakerShopFragment() {
        tracingHelper = new AppPageTracingHelper(MakerShopFragment.class.getSimpleName());
    }

    @Override
    protected void onBecomeVisible() {
        super.onBecomeVisible();
        uiModel.refresh();
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // cartHelper must exist before initViews, because setupWebView hands it to the gift-goods
        // presenter in createWebViewController.
        cartHelper = new ShoppingCartHelper(activity, getUserVisibleLifecycleOwner());
        tracingHelper.captureIntentTimes(activity.getIntent());
        View root = inflater.inflate(R.layout.fragment_maker_shop, container, false);
        // The controller needs uiModel from onCreate, and it must be created before initViews
        // attaches it to the list.
        controller = new MakerShopController(uiModel, spacing, this);
        View content = root.findViewById(R.id.v_content_container);
        contentView = root.findViewById(R.id.v_content);
        initViews(root);
        // Built after initViews and before observeViewModel, whose request-state observer drives
        // this loading view; a retry forces a reload.
        loadingView = LoadingHelper.create(activity, content, contentView);
        tracingHelper.attachLoadingTarget(loadingView);
        loadingView.setOnRetryListener(v -> uiModel.forceRefresh());
        tracingHelper.onViewInflated();
        observeViewModel(getUserVisibleLifecycleOwner());
        tracingHelper.logCreateTimes();
        return root;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before createView, so uiModel is ready for the view setup. The
        // activity scope shares it with other fragments of the same activity.
        uiModel = ViewModelProviders.of(activity).get(MakerShopUiModel.class);
        if (DebugConfig.DEBUG) {
            tracingHelper.enable();
        }
        // Seeding h5Url with the model's current value lets initViews load it right away, and
        // makes the URL observer skip that same value when it first delivers it.
        h5Url = uiModel.getH5UrlLiveData().getValue();
    }

    private void initViews(@NonNull View v) {
        // 状态栏
        ((StatusBarView) v.findViewById(R.id.v_status_bar)).setLifecycleOwner(getUserVisibleLifecycleOwner());
        contentList = v.findViewById(R.id.erv_content);
        // Vertical scrolling is refused, so the list never scrolls on its own; it sits inside
        // contentView, which ScrollableWebViewBinder ties to the scrollable layout and the web
        // view.
        contentList.setLayoutManager(new LinearLayoutManager(activity) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        contentList.setController(controller);
        contentList.addItemDecoration(new DotIndicatorDecoration(spacing));
        scrollableLayout = v.findViewById(R.id.v_scroll_view);
        webView = v.findViewById(R.id.wv_web);
        scrollHelper = new ScrollableWebViewBinder(contentView, scrollableLayout, webView);
        // Scroll changes are forwarded to onScrollChanged, which offsets the header.
        scrollHelper.bind(this::onScrollChanged);
        headerView = v.findViewById(R.id.v_header);
        scrollableLayout.setStickyHeadHeight(headerView.getStickyHeight());
        headerView.setQrCodeVisible(false);
        headerView.setListener(this);
        webViewController = setupWebView(webView);
        webViewController.loadUrl(h5Url);
    }

    private void observeViewModel(@NonNull LifecycleOwner owner) {
        // 错误提示
        LoadStateHelper.observeMessage(owner, uiModel.getErrorMessageLiveData());
        LoadStateHelper.observeLoading(owner,
                uiModel.getLoadingLiveData(), activity);
        // 列表数据
        uiModel.getUiStateLiveData().observe(owner, controller::setData);
        // 页面状态
        uiModel.getRequestStateLiveData().observe(owner, state -> {
            // hasData tells bindLoadingState whether store info is already on screen when the
            // request state changes.
            MyStoreInfo value = uiModel.getStoreInfoLiveData().getValue();
            boolean hasData = value != null;
            ViewStateBinder.bindLoadingState(loadingView, state, hasData);
        });
        uiModel.getStoreInfoLiveData().observe(owner, info -> {
            // Null info, which is set on logout, clears the user shown in the header. Personal
            // info always comes from PersonalInfoHolder, not from info.
            headerView.bindUser(info != null ? info.getUser() : null);
            headerView.bindPersonalInfo(PersonalInfoHolder.getInstance().getPersonalInfo());
        });

        // The page reloads only when the URL differs from h5Url. An empty URL is recorded but not
        // loaded, and a later non-empty URL then loads because it differs.
        uiModel.getH5UrlLiveData().observe(owner, url -> {
            if (TextUtils.equals(url, h5Url)) {
                return;
            }
            h5Url = url;
            if (!TextUtils.isEmpty(url) && webViewController != null) {
                webViewController.loadUrl(url);
            }
        });
    }

    @NonNull
    public WebViewController createWebViewController(@NonNull WebView webView) {
        FragmentUserVisibleLifecycleOwner lifecycleOwner = getUserVisibleLifecycleOwner();
        WebPluginDelegate customEngine = new WebPluginDelegate(webView, lifecycleOwner);
        customEngine.setDelegate(new GiftGoodsDialogPresenter(cartHelper, uiModel.getGoodsListLiveData()));
        return new WebViewController(webView, lifecycleOwner, customEngine);
    }

    /**
     * Creates and initialises the controller and binds it to the activity, then ties the web view
     * to the user-visible lifecycle through WebViewUtil.
     */
    private WebViewController setupWebView(WebView webView) {
        WebViewController controller = createWebViewController(webView);
        controller.init();
        controller.setActivity(activity);
        WebViewUtil.bindAutoLifecycle(webView, getUserVisibleLifecycleOwner());
        return controller;
    }

    @Override
    public void onCardClick(String schema) {
        // Taps that arrive after the host activity is reported invalid are ignored; an empty
        // schema also does nothing.
        if (DensityUtils.isActivityInvalid(getActivity())) {
            return;
        }
        if (!TextUtils.isEmpty(schema)) {
            JumpActivity.openInternal(activity, schema);
        }
    }

    @Override
    public void onInviteCodeCopy(String text) {
        EventTracker.trackMyStoreCopyDomain();
        DensityUtils.copyToClipboard(AppGlobal.getContext(), text);
        showToastRes(R.string.copy_success);
    }

    @Override
    public void onQrCodeClick() {
        if (DensityUtils.isActivityInvalid(getActivity())) {
            return;
        }
        startActivity(InviteQrcodeActivity.createIntent(activity, ""));
    }

    @Override
    public void onHeadClick() {
        if (DensityUtils.isActivityInvalid(getActivity())) {
            return;
        }
        // Logged-out users are sent to login instead of to the user info screen.
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginActivity.start(activity);
            return;
        }
        startActivity(UserInfoActivity.createIntent(activity));
    }

    @Override
    public void onSuperiorClick() {
        if (DensityUtils.isActivityInvalid(getActivity())) {
            return;
        }
        PersonalInfo userInfo = PersonalInfoHolder.getInstance().getPersonalInfo();
        // Without cached personal info nothing happens. Otherwise the bound-parent flag picks the
        // screen: unbound users go to invite-code registration, and bound users go to their
        // referrer.
        if (userInfo == null) {
            return;
        }

        if (!userInfo.isBindParent()) {
            startActivity(RegisterInviteCodeActivity.createIntent(activity, false, false, false));
        } else {
            startActivity(new Intent(activity, MyReferrerActivity.class));
        }
    }

    @Override
    public void onAdLinkClick(@Nullable String link) {
        if (DensityUtils.isActivityInvalid(getActivity())) {
            return;
        }
        // An empty link opens the panel of the current goods list (each one can be added to the cart) rather than navigate.
        if (TextUtils.isEmpty(link)) {
            cartHelper.showGiftGoodsPanel(uiModel.getGoodsListLiveData().getValue());
        } else {
            JumpActivity.openInternal(activity, link);
        }
    }

    private void onScrollChanged(@NonNull View scrollView, int x, int y, int oldY) {
        // Only the new vertical offset is used; x and oldY are ignored.
        headerView.applyScrollOffset(y);
    }

    /**
     * Draws a row of dots along the bottom of the list, either directly on each frame or from a
     * point array cached per list width.
     */
    private static class DotIndicatorDecoration extends RecyclerView.ItemDecoration {
        private final int margin = DensityUtils.dp2px(7.0F);
        private final boolean drawImmediately;
        private final Paint paint;
        private final int dotRadius;
        private final int gap = DensityUtils.dp2px(7.0F);

        /**
         * Starts empty, so the cached path draws nothing until it sees a width different from
         * lastWidth, which starts at 0.
         */
        private float[] dotPositions = new float[0];
        private int lastWidth;

        DotIndicatorDecoration(@Px int dotRadius) {
            // The single-argument constructor always draws immediately, using a colour from
            // resources.
            this(dotRadius, ResourceUtils.getColor(R.color.col_f1f1f1), true);
        }

        DotIndicatorDecoration(@Px int dotRadius, @ColorInt int color,
                boolean drawImmediately) {
            this.dotRadius = dotRadius;
            this.drawImmediately = drawImmediately;
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            // A stroke width of one diameter sets the size of the points drawn by drawPoints in
            // the cached path.
            paint.setStrokeWidth(dotRadius * 2);
        }

        @Override
        public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent,
                @NonNull RecyclerView.State state) {
            int width = parent.getWidth();
            int height = parent.getHeight();
            // Both paths receive left = margin, a right bound of the width minus two margins, and
            // y = height - dotRadius.
            int right = width - margin;
            int y = height - dotRadius;
            if (drawImmediately) {
                drawDots(c, right - margin, margin, y);
            } else {
                if (lastWidth != width) {
                    dotPositions = computeDotPositions(right - margin, margin, y);
                    lastWidth = width;
                }
                if (dotPositions.length > 0) {
                    c.drawPoints(dotPositions, paint);
                }
            }
        }

        private void drawDots(@NonNull Canvas c, int right, int left, int y) {
            // The pitch is one dot diameter plus the gap.
            int pitch = dotRadius * 2 + gap;
            // The dot count is (right + pitch) / pitch with integer division. For example,
            // dotRadius 9 and gap 21 give a pitch of 39, and right 1038 gives 1077 / 39 = 27 dots
            // at x = left, left + 39, and so on, each centred dotRadius to the right of and below
            // (x, y).
            for (int x = left, size = (right + pitch) / pitch; size > 0; size--, x += pitch) {
                c.drawCircle(x + dotRadius, y + dotRadius, dotRadius, paint);
            }
        }

        private float[] computeDotPositions(int right, int left, int y) {
            int pitch = dotRadius * 2 + gap;
            // Same count and positions as drawDots, stored as x, y pairs for Canvas.drawPoints, so
            // the array holds itemSize * 2 floats.
            int x = left, itemSize = (right + pitch) / pitch;
            float[] points = new float[itemSize * 2];
            for (int i = 0; i < itemSize; i++, x += pitch) {
                points[2 * i] = x + dotRadius;
                points[2 * i + 1] = y + dotRadius;
            }
            return points;
        }
    }
}
