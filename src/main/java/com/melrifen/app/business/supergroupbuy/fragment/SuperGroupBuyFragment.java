/*
 * Shows one tab of the group-buy goods list, chosen by the "type" fragment argument. The goods
 * loader for that type comes from the activity-scoped SuperGroupBuyMainUiModel, and LiveData
 * observers on the loader rebuild the Epoxy controller, bind the loading, empty and error states,
 * and end the pull-to-refresh animation. Every refresh goes through mainUiModel.refresh(type). It
 * is triggered by a pull, by the retry button, by a change of user rank, or by a resume once
 * lastRefreshTime is no longer recent. Item clicks reported by the controller log tracking events
 * and open the detail or material screen.
 */
package com.melrifen.app.business.supergroupbuy.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.business.supergroupbuy.SuperGroupBuyGoodsDetailActivity;
import com.melrifen.app.business.supergroupbuy.SuperGroupBuyGoodsMaterialActivity;
import com.melrifen.app.business.supergroupbuy.SuperGroupBuyMainFragment;
import com.melrifen.app.business.supergroupbuy.SuperGroupBuyMainUiModel;
import com.melrifen.app.business.supergroupbuy.adapter.SuperGroupBuyGoodsController;
import com.melrifen.app.business.supergroupbuy.model.SuperGroupBuyGoodsItemModel;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.EpoxyPositionUtils;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.common.view.scrollablelayout.ScrollableHelper;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.paging.PagedListLoader;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyIndexData;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.TimeUtil;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.pullrefresh.widget.PullToRefreshView;

public class SuperGroupBuyFragment extends BaseFragment2 implements ScrollableHelper.ScrollableViewProvider, SuperGroupBuyGoodsItemModel.OnGoodsActionListener {
    /**
     * Wraps the content layout and supplies the empty, error and no-network views, each with its
     * own refresh view.
     */
    private LoadingHelp loadingHelper;
    public PullToRefreshView mainRefreshView;
    /**
     * Filled in initViews from loadingHelper's empty-state refresh view.
     */
    private PullToRefreshView subRefreshView;
    /**
     * Filled in initViews from loadingHelper's error-state refresh view.
     */
    private PullToRefreshView emptyRefreshView;
    /**
     * Filled in initViews from loadingHelper's no-network refresh view.
     */
    private PullToRefreshView errorRefreshView;
    private SuperGroupBuyMainUiModel mainUiModel;
    private EpoxyRecyclerView goodsRecyclerView;
    private EpoxyPositionUtils.ExposureCallback exposureHelper;
    private SuperGroupBuyGoodsController goodsController;
    /**
     * Owned by mainUiModel and keyed by fragmentType. The same instance is shared with
     * goodsController.
     */
    private PagedListLoader<SuperGroupBuyIndexData.GoodsBean> goodsData;
    private String fragmentType;

    /**
     * Starts at construction time, so the first resume does not count as stale. Every emission of
     * the item list then moves it forward.
     */
    private long lastRefreshTime = System.currentTimeMillis();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            fragmentType = bundle.getString("type");
        }
        // Without a type, no view model, loader or rank observer is set up, and mainUiModel stays
        // null.
        if (TextUtils.isEmpty(fragmentType)) {
            return;
        }
        // Scoped to the activity, so every tab fragment in that activity shares one model and
        // looks up its own loader by type.
        mainUiModel = ViewModelProviders.of(activity).get(SuperGroupBuyMainUiModel.class);
        goodsData = mainUiModel.getGoodsLoader(fragmentType);
        // Kept in a field so the same observer instance is the one registered.
        if (userRankObserver == null) {
            userRankObserver = new Observer<String>() {
                @Override
                public void onChanged(@Nullable String userRank) {
                    LogUtil.error("test", "SuperGroupBuyFragment getLiveUserRank onChanged ", userRank, " ,type:", fragmentType);
                    // ObjectsCompat.equals treats two nulls as equal. A change from null to "vip"
                    // refreshes the list, while receiving the same rank again does nothing.
                    if (!ObjectsCompat.equals(userRank, currentUserRank)) {
                        LogUtil.error("test", "SuperGroupBuyFragment getLiveUserRank onChanged currentUserRank=" + currentUserRank);
                        currentUserRank = userRank;
                        mainUiModel.refresh(fragmentType);
                    }
                }
            };
        }
        // Seeding the current rank before observing means LiveData's first delivery of the
        // existing value matches it and does not trigger an extra refresh.
        currentUserRank = UserSession.getInstance().getUserRankLiveData().getValue();
        UserSession.getInstance().getUserRankLiveData().observe(getVisibleOwner(), userRankObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loading dialog is a shared singleton, so it is dismissed here to keep it from
        // outliving this fragment.
        dismissLoadingDialog();
    }

    private void dismissLoadingDialog() {
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    protected void loadData() {
        goodsData.loadFirstPage();
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        loadingHelper = new LoadingHelp.Builder(getContext()).build();
        // initViews looks up the list and refresh views inside the wrapper view that this call
        // returns.
        View view = loadingHelper.inflateAndWrapDefault(R.layout.fragment_super_group_buy_goods);
        loadingHelper.setEmptyContent(getStringValue(R.string.super_group_buy_goods_list_empty_tip), 0);
        loadingHelper.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                // Retry takes the same path as pull-to-refresh, so the parent header is refreshed
                // as well.
                refreshData();
            }
        });
        // Must run before observeData, because the observers use goodsController, exposureHelper
        // and mainRefreshView, and LiveData can deliver a value as soon as observe is called.
        initViews(view);
        observeData(getVisibleOwner());
        return view;
    }

    private void initViews(View view) {
        if (view == null) {
            return;
        }
        mainRefreshView = (PullToRefreshView) view.findViewById(R.id.v_super_group_goods);
        goodsRecyclerView = view.findViewById(R.id.rv_super_group_goods);
        goodsRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        goodsRecyclerView.setFocusable(false);

        subRefreshView = loadingHelper.getEmptyRefreshView();
        emptyRefreshView = loadingHelper.getErrorRefreshView();
        errorRefreshView = loadingHelper.getNoNetRefreshView();

        // Pull-up loading is turned off on this view; next-page status is rendered by rebuilding
        // the controller from getNextPageState instead.
        mainRefreshView.setEnablePullLoadMoreDataStatus(false);
        mainRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.HeaderRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshView view) {
                refreshData();
            }
        });

        // The fragment passes itself as the goods action listener, so the click callbacks below
        // receive the item events.
        goodsController = new SuperGroupBuyGoodsController(this, goodsData, getVisibleOwner());
        goodsController.setType(fragmentType);
        goodsRecyclerView.setController(goodsController);
        // Exposure tracking is reset on each refresh event and told about each list rebuild in
        // observeData.
        exposureHelper = new EpoxyPositionUtils.ExposureCallback(goodsRecyclerView);
        exposureHelper.attach(goodsController);
    }

    private void refreshData() {
        // The header is refreshed only when the parent is a SuperGroupBuyMainFragment; the list
        // refresh below runs in every case.
        if (getParentFragment() instanceof SuperGroupBuyMainFragment) {
            ((SuperGroupBuyMainFragment) getParentFragment()).refreshHeader();
        }
        mainUiModel.refresh(fragmentType);
    }

    @Override
    protected void logLifecycleEvent(Lifecycle.Event event) {
        super.logLifecycleEvent(event);
        if (event != Lifecycle.Event.ON_RESUME) {
            return;
        }
        // The mainUiModel null check covers fragments created without a type.
        if (!TimeUtil.isRecent(lastRefreshTime) && mainUiModel != null) {
            mainUiModel.refresh(fragmentType);
        }
    }

    private void observeData(@NonNull LifecycleOwner owner) {
        // The event is single-consumption: getContentIfNotHandled returns null once it has been
        // taken, so the exposure reset happens once per refresh event.
        mainUiModel.getRefreshEvent(fragmentType).observe(owner, result -> {
            if (result == null) {
                return;
            }
            Boolean list = result.getContentIfNotHandled();
            if (list != null && exposureHelper != null) {
                exposureHelper.reset();
            }
        });
        goodsData.getItems().observe(owner, list -> {
            // The timestamp moves forward on every emission, including the ones skipped below.
            lastRefreshTime = System.currentTimeMillis();
            // Skips the rebuild while the loader holds items but has not yet reported a loaded
            // page. An empty list always passes, so the empty state can still render.
            if (!goodsData.isEmpty() && !goodsData.hasLoadedPage()) {
                return;
            }

            LiveData<String> userRankLiveData = UserSession.getInstance().getUserRankLiveData();
            // Falls back to "" only when the LiveData itself is null; its value may still be null.
            goodsController.setUserRank(userRankLiveData == null ? "" : userRankLiveData.getValue());
            goodsController.requestModelBuild();
            exposureHelper.onDataChanged();
        });
        goodsData.getFirstPageState().observe(owner, pagedListState -> {
            boolean isEmptyData = goodsData.isEmpty();
            ViewStateBinder.bind(loadingHelper, pagedListState, isEmptyData);
            goodsController.requestModelBuild();
            // The refresh animation is stopped only once the first-page load has finished, whether
            // it succeeded or failed. A failure also shows the state's message as a toast.
            if (pagedListState != null && pagedListState.status.isFinished()) {
                if (mainRefreshView != null) {
                    mainRefreshView.resetStates();
                }
                if (pagedListState.status.isFailed()) {
                    showToast(pagedListState.message);
                }
            }
        });
        goodsData.getNextPageState().observe(owner, stringNetStatePagedListResult -> {
            // Rebuilds so the controller can reflect the new next-page status.
            goodsController.requestModelBuild();
        });
    }

    @Override
    public View getScrollableView() {
        return goodsRecyclerView;
    }

    public void setAllRefreshEnabled(boolean enabled) {
        setRefreshEnabled(enabled, mainRefreshView);
        setRefreshEnabled(enabled, subRefreshView);
        setRefreshEnabled(enabled, emptyRefreshView);
        setRefreshEnabled(enabled, errorRefreshView);
    }

    private void setRefreshEnabled(boolean enabled, PullToRefreshView refreshView) {
        // Only visible refresh views are changed. A hidden one keeps its old setting until the
        // next call made while it is showing.
        if (refreshView != null && refreshView.getVisibility() == View.VISIBLE) {
            refreshView.setEnablePullTorefresh(enabled);
        }
    }

    /**
     * The last rank this fragment acted on, compared against each rank update.
     */
    private String currentUserRank;
    private Observer<String> userRankObserver;

    /**
     * Logs a category-click event and a purchase-share event, then opens the detail screen for the
     * item's tgId.
     */
    @Override
    public void onGroupBuyClicked(String userRank, @NonNull SuperGroupBuyIndexData.GoodsBean goodsBean) {
        //团购零售分类点击
        EventTracker.trackCitgLists(fragmentType, ResourceUtil.getStringRes(R.string.super_group_buy_goods));
        EventTracker.trackBestsellShareBuy(goodsBean.getGoodsId(), goodsBean.getGoodsName());
        startActivity(SuperGroupBuyGoodsDetailActivity.createIntent(activity, goodsBean.getTgId()));
    }

    /**
     * Logs a category-click event, then routes on isOnGoing. If it is false, the detail screen
     * opens. If it is true, an extra tracking event is logged and the material screen opens.
     */
    @Override
    public void onGroupShareClicked(String userRank, @NonNull SuperGroupBuyIndexData.GoodsBean goodsBean) {
        //返利点击
        EventTracker.trackCitgLists(fragmentType, ResourceUtil.getStringRes(R.string.super_group_buy_rebate));
        if (!goodsBean.isOnGoing()) {  //判断超级团是否过期
            startActivity(SuperGroupBuyGoodsDetailActivity.createIntent(activity, goodsBean.getTgId()));
        } else {
            EventTracker.trackBestsellBuySave(goodsBean.getGoodsId(), goodsBean.getGoodsName());
            startActivity(SuperGroupBuyGoodsMaterialActivity.createIntent(activity, goodsBean.getTgId()));
        }
    }

    /**
     * Opens the detail screen without logging any tracking event.
     */
    @Override
    public void onGoodsBuyNowClicked(String userRank, @NonNull SuperGroupBuyIndexData.GoodsBean goodsBean) {
        //立即购买或查看功能点击
        startActivity(SuperGroupBuyGoodsDetailActivity.createIntent(activity, goodsBean.getTgId()));
    }

    /**
     * Logs a category-click event, then opens the same detail screen as the other buy actions.
     */
    @Override
    public void onBuyComingClicked(String userRank, @NonNull SuperGroupBuyIndexData.GoodsBean goodsBean) {
        EventTracker.trackCitgLists(fragmentType, ResourceUtil.getStringRes(R.string.super_group_buy_goods_buy_now));
        startActivity(SuperGroupBuyGoodsDetailActivity.createIntent(activity, goodsBean.getTgId()));
    }

    /**
     * Returns a fixed value that does not depend on the fragment type.
     */
    @Override
    public int getLoadMode() {
        return 3;
    }
}
