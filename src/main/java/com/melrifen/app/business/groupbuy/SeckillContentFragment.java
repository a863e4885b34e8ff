/*
 * Shows the goods of one flash-sale session, whose id comes from the "sId" argument set by
 * newInstance. It shares the activity-scoped SecKillUiModel with the other session pages and takes
 * that session's paged loader from it, so list state survives the fragment's view. The view is
 * wrapped in a loading helper, fed to an Epoxy controller, and rebuilt whenever items, page states
 * or the banner change. Status-change events for the session ask the model to refresh the list
 * when needed, and item callbacks open details, require login for collect or cart actions, share,
 * or schedule reminders.
 */
package com.melrifen.app.business.groupbuy;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.business.groupbuy.adapter.SeckillController;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.shoppingcart.ShoppingCartHelper;
import com.melrifen.app.common.calendar.SecKillCalendarsController;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.paging.PagedListLoader;
import com.melrifen.app.model.groupbuy.GroupBuyResultItem;
import com.melrifen.app.model.groupbuy.SeckillTime;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.LogUtil;
import com.melrifen.pullrefresh.widget.PullToRefreshView;

import java.util.HashMap;

/**
 * 秒杀列表。
 */

public class SeckillContentFragment extends BaseFragment2
        implements SeckillController.SeckillItemListener {

    private View headerBg;
    private PullToRefreshView refreshView;
    private EpoxyRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SeckillController controller;
    private LoadingHelp loadingHelper;
    private PagedListLoader<GroupBuyResultItem> goodsList;
    private ShoppingCartHelper cartHelper;
    private String seckillId;
    private ShareController shareController;
    private SecKillUiModel viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            this.seckillId = args.getString("sId");
        }
        // Scoped to the activity, so every session page talks to the same model and the same
        // per-session loaders.
        viewModel = ViewModelProviders.of(activity).get(SecKillUiModel.class);
        // Runs even when the argument is missing, giving a loader stored under a null key;
        // loadData and refreshData then do nothing.
        goodsList = viewModel.getPagedList(seckillId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void loadData() {
        if (seckillId == null) {
            return;
        }
        goodsList.loadFirstPage();
    }

    private void refreshData() {
        if (seckillId == null) {
            return;
        }
        goodsList.refresh();
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A retry from the error view triggers a refresh of this session's list.
        loadingHelper = new LoadingHelp.Builder(getActivity()).build();
        loadingHelper.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                refreshData();
            }
        });
        View view = inflater.inflate(R.layout.fragment_seckill_content, container, false);
        view = loadingHelper.wrapViewDefault(view);
        cartHelper = new ShoppingCartHelper(activity, getLifecycleProvider());
        initViews(view);
        // Observers are bound to the lifecycle provider from the base fragment rather than to the
        // view itself.
        observeData(getLifecycleProvider());
        return view;
    }

    private void initViews(View view) {
        headerBg = view.findViewById(R.id.v_header_bg);
        refreshView = (PullToRefreshView) view.findViewById(R.id.v_refresh);
        recyclerView = (EpoxyRecyclerView) view.findViewById(R.id.rv_list);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // Load-more on pull is turned off in the pull view; only the header pull refreshes.
        refreshView.setEnablePullLoadMoreDataStatus(false);
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.HeaderRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshView view) {
                goodsList.refresh();
            }
        });
        refreshView.setOnScrollChangeListener(new PullToRefreshView.ScrollListener() {
            @Override
            public void onScrollChanged(PullToRefreshView view, int x, int scrollY, int oldX, int oldScrollY) {
                LogUtil.error("test", "onHeadMove scrollY ", scrollY);
                // The negated scroll offset becomes the header background's minimum height; for
                // example scrollY -120 gives a height of 120.
                headerBg.setMinimumHeight(-scrollY);
            }
        });
        controller = new SeckillController(getLifecycleProvider(),
                goodsList,
                viewModel.getCountdown(seckillId),
                this);
        // The session and countdown helper are read once here from the model's current state.
        controller.setSeckillTime(viewModel.getSeckillTime(seckillId));
        controller.setCountDownHelper(viewModel.getCountDownHelper());
        recyclerView.setController(controller);
    }

    private void observeData(@NonNull LifecycleOwner owner) {
        goodsList.getItems().observe(owner, items -> {
            // Skips a rebuild when items are present but no page has been loaded yet.
            if (!goodsList.isEmpty() && !goodsList.hasLoadedPage()) {
                return;
            }
            controller.requestModelBuild();
        });
        goodsList.getFirstPageState().observe(owner, s -> {
            boolean list = goodsList.isEmpty();
            // The loading view is chosen from the first-page state together with whether the list
            // is empty.
            ViewStateBinder.bind(loadingHelper, s, list);
            if (s != null && s.status.isFinished()) {
                if (refreshView != null) {
                    refreshView.resetStates();
                }
                if (s.status.isError()) {
                    showToast(s.message);
                }
            }
        });
        goodsList.getNextPageState().observe(owner, s -> controller.requestModelBuild());
        viewModel.getBanner().observe(owner, bannerBean -> {
            controller.setAdData(bannerBean);
            controller.requestModelBuild();
        });
        viewModel.getTabStatus(seckillId)
                .observe(owner, e -> {
                    if (e == null) {
                        return;
                    }
                    // Each status event is consumed once, so a re-attached observer does not
                    // trigger another refresh.
                    Integer value = e.getContentIfNotHandled();
                    if (value == null) {
                        return;
                    }
                    // The model decides whether to reload by comparing the new status with the
                    // first loaded item's status.
                    viewModel.refreshTabIfNeeded(seckillId, value);
                });
    }

    private void openGoodsDetail(String goodsId) {
        if (TextUtils.isEmpty(goodsId)) {
            return;
        }
        FragmentActivity fa = this.activity;
        if (fa != null) {
            startActivity(GoodsDetailActivity.createIntent(fa, goodsId));
        }
    }

    @Override
    public void onItemClick(String goodsId, String goodsExtendId, String tabId) {
        EventTracker.trackDaySeckillGoods(tabId, goodsId, goodsExtendId);
        openGoodsDetail(goodsId);
    }

    @Override
    public void onRobClick(String goodsId, String goodsExtendId, String tabId) {
        EventTracker.trackDaySeckillGoods(tabId, goodsId, goodsExtendId);
        openGoodsDetail(goodsId);
    }

    @Override
    public void onCountdownFinished() {
    }

    @Override
    public void onCollectToggled(String skuId, boolean isCollect) {
        // Logged-out users are sent to login and the collect request is not made.
        if (!UserSession.getInstance().isLoggedIn()) {   // 检查用户是否登入
            LoginActivity.startFromActivity(activity);
            return;
        }
        if (isCollect) {
            viewModel.collect(skuId);
        } else {
            viewModel.cancelCollect(skuId);
        }
    }

    @Override
    public void onAddToCart(String skuId) {
        if (!UserSession.getInstance().isLoggedIn()) {   // 检查用户是否登入
            LoginActivity.startFromActivity(activity);
            return;
        }
        cartHelper.addToCart(skuId);
    }

    @Override
    public void onShare(String defaultSkuId) {
        // The share controller is created on first use and reused afterwards.
        if (shareController == null) {
            shareController = new ShareController(activity, getLifecycleProvider(), true);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("goodsId", defaultSkuId);
        shareController.shareWithOptions("58", params);
    }

    @Override
    public void onSeckillSelected(String goodsId, SeckillTime item) {
        // Does nothing when the controller, its lifecycle provider, or the session is missing.
        if (controller == null || controller.getLifecycleProvider() == null
                || item == null) {
            return;
        }
        SecKillCalendarsController.getInstance()
                .scheduleReminder(controller.getLifecycleProvider(), goodsId, item);
    }

    public static SeckillContentFragment newInstance(@Nullable SeckillTime seckillTime) {
        SeckillContentFragment fragment = new SeckillContentFragment();
        Bundle args = new Bundle();
        // A null session stores a null id, which leaves the page's load and refresh calls
        // inactive.
        args.putString("sId", seckillTime == null ? null : seckillTime.getsId());
        fragment.setArguments(args);
        return fragment;
    }
}
