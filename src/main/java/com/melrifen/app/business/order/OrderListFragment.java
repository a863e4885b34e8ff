/*
 * Shows one tab of the order list: a two-column Epoxy grid of orders and recommended items, with
 * pull-to-refresh and a loading and retry state view. Its status argument selects a CombinedLoader
 * from the activity-scoped OrderListUiModel, so tabs share one model but each has its own loader
 * and LiveData. createView builds the views first and then registers observers that feed orders,
 * recommendations, paging state, ads and guide items into the OrderListAdapter. Loading starts
 * when the tab becomes visible, and pull, retry, onRefresh and matching activity results all call
 * listing.refresh().
 */
package com.melrifen.app.business.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.business.order.adapter.OrderListAdapter;
import com.melrifen.app.business.order.common.OrderListHelper;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.view.EpoxyPositionUtils;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.loader.CombinedLoader;
import com.melrifen.app.model.order.OrderItem;
import com.melrifen.app.model.search.SearchResultItem;
import com.melrifen.app.tracer.AppPageTracingHelper;
import com.melrifen.app.state.CommandState;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.pullrefresh.widget.PullToRefreshView;
import com.melrifen.watchman.config.DebugConfig;

import java.util.List;

public class OrderListFragment extends BaseFragment2 implements OrderListHelper.OrderItemProvider {
    /**
     * Replaced from the arguments in onCreate, and null if the bundle lacks the key. The same
     * value keys every uiModel lookup.
     */
    private String status = "0";
    private String tabName = "";

    private PullToRefreshView refreshView;
    private EpoxyRecyclerView recyclerView;

    private OrderListAdapter adapter;
    private LoadingHelp loadingHelper;
    private EpoxyPositionUtils.ExposureCallback exposureTracker;

    private OrderListUiModel uiModel;
    private CombinedLoader<OrderItem, SearchResultItem> listing;
    /**
     * Package-visible. Created in initViews, it also receives guide items from the order LiveData.
     */
    OrderListHelper helper;

    /**
     * Gets calls at intent capture, inflation, data arrival and each time the page gains
     * attention. enable() is called only when DebugConfig.enabled is true.
     */
    private final AppPageTracingHelper pageTracer = new AppPageTracingHelper(OrderListFragment.class.getSimpleName());

    /**
     * 加载数据
     */
    @Override
    protected void loadData() {
        super.loadData();
        // listing is assigned in onCreate, so this must not run earlier; the visibility hooks
        // check uiModel, which is set in the same step, for that reason.
        listing.loadFirstPage();
    }

    @Override
    protected void onBecomeVisible() {
        pageTracer.onAttention(activity);
        super.onBecomeVisible();
    }

    @Override
    public OrderItem getItem(int position) {
        // Returns null until initViews has created the adapter.
        return adapter == null ? null : adapter.getOrderItem(position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either request code with RESULT_OK reloads the list; other results are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            listing.refresh();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 123) {
            listing.refresh();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            status = bundle.getString("status");
            tabName = bundle.getString("tab_name");
        }
        // The view model is scoped to the activity, so it is the same instance OrderListActivity
        // refreshed, while the loader is fetched per status.
        uiModel = ViewModelProviders.of(activity).get(OrderListUiModel.class);
        listing = uiModel.getOrderPagedList(status);
        if(DebugConfig.enabled) pageTracer.enable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        pageTracer.captureIntentTimes(activity.getIntent());
        loadingHelper = new LoadingHelp.Builder(getActivity()).build();
        pageTracer.attachLoadingHelp(loadingHelper);
        View view = loadingHelper.createView(R.layout.fragment_order_list);
        loadingHelper.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                listing.refresh();
            }
        });
        pageTracer.onViewInflated();
        initViews(view);
        observeData(getUserVisibleOwner());
        pageTracer.logCreateTimes();
        return view;
    }

    @Override
    public void onRefresh() {
        listing.refresh();
    }

    /**
     * ViewPager adapters can call this before onCreate, when uiModel and listing are still null,
     * hence the check before loadData.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            pageTracer.onAttention(activity);
            if (uiModel != null) {
                loadData();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Handles this visibility signal the same way as setUserVisibleHint.
     */
    @Override
    public void setVisibleHint(boolean isVisible) {
        if (isVisible) {
            pageTracer.onAttention(activity);
            if (uiModel != null) {
                loadData();
            }
        }
        super.setVisibleHint(isVisible);
    }

    private void initViews(View view) {
        refreshView = (PullToRefreshView) view.findViewById(R.id.pv_refresh);
        // 不可自动加载更多
        refreshView.setEnablePullLoadMoreDataStatus(false);
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.HeaderRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshView view) {
                listing.refresh();
            }
        });

        helper = new OrderListHelper(getActivity(), getUserVisibleOwner(), this);
        helper.setTracePage(tabName);
        // The adapter becomes the Epoxy controller of the two-column grid and is given the loader
        // whose data it shows.
        adapter = new OrderListAdapter(20, getUserVisibleOwner(), helper);
        recyclerView = (EpoxyRecyclerView) view.findViewById(R.id.rv_list);
        CommonHelper.disableItemAnimation(recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        recyclerView.setController(adapter);
        // observeData resets this tracker on new load-state content and notifies it after each
        // data update.
        exposureTracker = new EpoxyPositionUtils.ExposureCallback(recyclerView);
        exposureTracker.attach(adapter);
        adapter.setListing(listing);
    }

    private void observeData(@NonNull LifecycleOwner owner) {
        // Observed with the activity as owner, so it stays active while the activity is, whatever
        // the tab's visibility; the other observers use the owner passed in.
        uiModel.getResponseLiveData(status).observe(activity, responseResult -> {
            pageTracer.onGotData(null, responseResult);
        });
        // An event with non-null content resets exposure tracking; null events and null content
        // are ignored.
        uiModel.getLoadStateLiveData(status).observe(owner, booleanError -> {
            if (booleanError == null) {
                return;
            }

            if (booleanError.getContent() != null) {
                if (exposureTracker != null) {
                    exposureTracker.reset();
                }
            }
        });
        listing.getCombined().observe(owner, new Observer<Pair<List<OrderItem>, List<SearchResultItem>>>() {
            @Override
            public void onChanged(@Nullable Pair<List<OrderItem>, List<SearchResultItem>> pair) {
                if (pair == null) {
                    return;
                }

                // Data is pushed only when the list is empty or a page has loaded. Orders and
                // recommendations are set first, then the loader's next-page state, and then
                // exposure tracking is told the data changed.
                if (listing.isEmpty() || listing.hasLoadedPage()) {
                    adapter.setOrderDataNotBuildModel(pair.first);
                    adapter.setRecommendDataNotBuildModel(pair.second);
                    adapter.setLoadNextState(listing.hasMore(), listing.getNextPageState().getValue());
                    if (exposureTracker != null) {
                        exposureTracker.onDataChanged();
                    }
                }
            }
        });
        listing.getFirstPageState().observe(owner, new Observer<CommandState>() {
            @Override
            public void onChanged(@Nullable CommandState commandState) {
                // The empty flag is passed with the state to ViewStateBinder. Once loading
                // finishes, whether it succeeded or failed, the pull-to-refresh header is reset,
                // and a failure also shows its message.
                boolean empty = listing.isEmpty();
                ViewStateBinder.bind(loadingHelper, commandState, empty);
                if (commandState != null && commandState.status.isFinished()) {
                    if (refreshView != null) {
                        refreshView.resetStates();
                    }

                    if (commandState.status.isFailed()) {
                        showToast(commandState.message);
                    }
                }
            }
        });

        listing.getNextPageState().observe(owner, new Observer<CommandState>() {
            @Override
            public void onChanged(@Nullable CommandState commandState) {
                // Each paging state change is forwarded together with whether more pages remain.
                adapter.setLoadNextState(listing.hasMore(), commandState);
            }
        });
        uiModel.getOrderLiveData(status).observe(owner, order -> {
            if (order == null) {
                return;
            }

            if (adapter != null) {
                adapter.setAd(order.getAd());
            }

            if (helper != null) {
                helper.setPendingGuideItems(order.getWin());
            }
        });
    }

    @Override
    public void onItemRemoved(int position) {
        if(adapter != null) {
            adapter.showAllGoods(position);
        }
    }
}
