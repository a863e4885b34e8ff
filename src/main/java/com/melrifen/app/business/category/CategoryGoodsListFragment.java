/*
 * Shows the paged goods of one tab, identified by catId, and lets the Activity change their sort.
 * The CategoryGoodsListUiModel comes from the Activity's scope, so this fragment and the Activity
 * share one instance, and the pager, result and loading LiveData are all looked up by catId. The
 * first page loads when loadData runs and when the fragment becomes visible; pull-to-refresh and
 * the error view's retry both call refresh. Observers attach to the visible lifecycle owner and
 * feed the Epoxy adapter, the loading view, the refresh header and the exposure tracking.
 */
package com.melrifen.app.business.category;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.business.category.adapter.CategoryGoodsListAdapter;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.search.model.GoodsHorizontalItemView;
import com.melrifen.app.business.user_home.MyFootprintActivity;
import com.melrifen.app.common.view.EpoxyPositionUtils;
import com.melrifen.app.common.view.ScrollToTopButton;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.paging.PagedListLoader;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.model.category.CategoryGoodsListData;
import com.melrifen.app.tracer.AppPageTracingHelper;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.pullrefresh.widget.PullToRefreshView;
import com.melrifen.watchman.config.DebugConfig;

import java.util.List;

/**
 * 分类商品列表Fragment.
 */
public class CategoryGoodsListFragment extends BaseFragment2 implements View.OnClickListener {
    private EpoxyRecyclerView goodsRecycler;
    private PullToRefreshView pullRefresh;
    private ImageView footprintIcon;
    private LoadingHelp loadingHelp;

    private String catId;
    private CategoryGoodsListAdapter goodsAdapter;
    /**
     * Pager taken from the shared model for this catId. Its item and page-state LiveData drive the
     * list.
     */
    private PagedListLoader<CategoryGoodsListData.GoodsInfo> listViewModel;
    private CategoryGoodsListUiModel uiModel;
    /**
     * Tracks which goods rows have been shown. It is cleared on each new loading event and told
     * whenever the items change.
     */
    private EpoxyPositionUtils.ExposureCallback exposureHelper;
    private ScrollToTopButton scrollToTopButton;

    private final AppPageTracingHelper tracingHelper = new AppPageTracingHelper(CategoryGoodsListFragment.class.getSimpleName());

    /**
     * The Activity calls this on the current page's fragment. type is the sort code 1 to 4 as a
     * string, stored in the shared model for this catId. uiModel is only set in onCreate, so the
     * call needs onCreate to have run.
     */
    public void applySort(String type) {
        uiModel.setTabParam(catId, type);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (null != arguments) {
            arguments.getString("parent_id");
            catId = arguments.getString("cat_id");
        }
        // Because it is scoped to the Activity, this is the model the Activity created, so goods
        // it requested are found here by catId.
        uiModel = ViewModelProviders.of(activity).get(CategoryGoodsListUiModel.class);
        listViewModel = uiModel.getPager(catId);
        if (DebugConfig.debug) {
            tracingHelper.enable();
        }
    }

    @Override
    protected void loadData() {
        listViewModel.loadFirstPage();
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        tracingHelper.captureIntentTimes(activity.getIntent());
        loadingHelp = new LoadingHelp.Builder(getContext()).build();
        tracingHelper.attachLoadingHelp(loadingHelp);
        View rootView = loadingHelp.inflateAndWrapDefault(R.layout.fragment_category_goods_list);
        // Retry refreshes only this tab's pager, not the Activity's tab list.
        loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                listViewModel.refresh();
            }
        });
        tracingHelper.onViewInflated();
        initViews(rootView);
        tracingHelper.logCreateTimes();
        return rootView;
    }

    @Override
    public void setVisibleHint(boolean isVisibleToUser) {
        // listViewModel is set in onCreate, so the null check covers a visibility call that
        // arrives earlier. The first-page request is made before the base class handles the hint.
        if (isVisibleToUser) {
            if (null != listViewModel) {
                listViewModel.loadFirstPage();
            }
        }
        super.setVisibleHint(isVisibleToUser);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews(View rootView) {
        if (null == rootView) {
            return;
        }
        pullRefresh = rootView.findViewById(R.id.v_refresh);
        goodsRecycler = rootView.findViewById(R.id.rv_goods);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        goodsRecycler.setLayoutManager(layoutManager);
        // A row click opens the goods detail with its url, platform type and goods id; it is
        // skipped when the fragment has no activity.
        goodsAdapter = new CategoryGoodsListAdapter(20, this,
                new GoodsHorizontalItemView.SimpleItemActionListener() {

                    @Override
                    public void onItemClick(Object tag) {
                        if (tag instanceof CategoryGoodsListData.GoodsInfo) {
                            CategoryGoodsListData.GoodsInfo goods = (CategoryGoodsListData.GoodsInfo) tag;
                            if (null != activity) {
                                AppUrlNavigator.openGoodsDetail(activity, goods.getUrl(),
                                        goods.getPlatformType(), goods.getGoodsId());
                            }
                        }
                    }
                });
        goodsAdapter.setPageTracingHelper(tracingHelper);

        // Only the header refresh is used; later pages come through the adapter and the pager's
        // next-page state.
        pullRefresh.setEnablePullLoadMoreDataStatus(false);
        pullRefresh.setOnHeaderRefreshListener(new PullToRefreshView.HeaderRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshView view) {
                listViewModel.refresh();
            }
        });
        footprintIcon = rootView.findViewById(R.id.iv_footprint);
        footprintIcon.setOnClickListener(this);
        scrollToTopButton = rootView.findViewById(R.id.v_scroll_to_top);
        scrollToTopButton.setRecyclerView(goodsRecycler);
        ViewUtils.setVisibleOrGone(scrollToTopButton, false);
        // The button shows once the list has scrolled more than twice its own height. For a list
        // 1000 px tall, it appears past an offset of 2000.
        scrollToTopButton.setBehavior(new ScrollToTopButton.ScrollBehavior() {
            @Override
            protected void onScrollOffsetChanged(int offset) {
                ViewUtils.setVisibleOrGone(scrollToTopButton, offset > (goodsRecycler.getMeasuredHeight() * 2));
            }
        });
        goodsRecycler.setController(goodsAdapter);
        goodsAdapter.setListing(listViewModel);

        // RecyclerView曝光工具类
        exposureHelper = new EpoxyPositionUtils.ExposureCallback(goodsRecycler);
        exposureHelper.attach(goodsAdapter);

        // Observers use the visible lifecycle owner from the base class and start only after the
        // views above exist, since their callbacks touch those views.
        observeData(getVisibleOwner());
    }

    private void observeData(@NonNull LifecycleOwner owner) {
        uiModel.getResultLiveData(catId).observe(owner, result -> tracingHelper.onGotData(null, result));

        uiModel.getLoadingLiveData(catId).observe(owner, event -> {
            if (event == null) {
                return;
            }
            // getContentIfNotHandled gives the content once, so exposure marks are cleared once
            // per loading event even if the observer receives the same event again.
            if (event.getContentIfNotHandled() != null) {
                if (exposureHelper != null) {
                    exposureHelper.clearExposed();
                }
            }
        });

        listViewModel.getItems().observe(owner, new Observer<List<CategoryGoodsListData.GoodsInfo>>() {
            @Override
            public void onChanged(@Nullable List<CategoryGoodsListData.GoodsInfo> goodsInfos) {
                // Nothing reaches the adapter until the pager has data or a loaded page, so an
                // initial empty value is not drawn.
                if (!(listViewModel.hasData() || listViewModel.hasLoadedPage())) {
                    return;
                }
                // The footer state is updated along with the items, using the next-page LiveData's
                // current value, and exposure tracking is then told that the data changed.
                goodsAdapter.setDataNotBuildModels(goodsInfos);
                goodsAdapter.setLoadNextState(listViewModel.hasMore(), listViewModel.getNextPageState().getValue());
                exposureHelper.notifyDataChanged();
            }
        });
        listViewModel.getFirstPageState().observe(owner, new Observer<CommandState>() {
            @Override
            public void onChanged(@Nullable CommandState commandState) {
                // The binder is told whether goods are already shown. Once a request finishes, the
                // refresh header is released whatever the result, and an error also shows its
                // message as a toast.
                boolean waitingRefresh = listViewModel.hasData();
                ViewStateBinder.bindLoadingState(loadingHelp, commandState, waitingRefresh);
                // 状态结束
                if (commandState == null || !commandState.status.isFinished()) {
                    return;
                }

                // 释放下拉刷新
                PullToRefreshView pullToRemind = pullRefresh;
                if (pullToRemind != null) {
                    pullToRemind.onHeaderRefreshComplete();
                }
                if (commandState.status.isError()) {
                    showToast(commandState.message);
                }
            }
        });
        // Keeps the load-more footer in step with each next-page request, using hasMore to decide
        // whether more pages remain.
        listViewModel.getNextPageState().observe(owner, new Observer<CommandState>() {
            @Override
            public void onChanged(@Nullable CommandState commandState) {
                goodsAdapter.setLoadNextState(listViewModel.hasMore(), commandState);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_footprint:
                // Footprints need a signed-in user, so a guest is sent to login and
                // MyFootprintActivity is not opened.
                if (!UserSession.getInstance().isLoggedIn()) {
                    LoginActivity.startFromActivity(activity);
                    return;
                }
                Intent intent = new Intent(activity, MyFootprintActivity.class);
                startActivity(intent);
                break;
        }
    }

}
