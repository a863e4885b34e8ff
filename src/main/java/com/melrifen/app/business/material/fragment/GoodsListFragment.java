/*
 * Shows a pull-to-refresh Epoxy list of goods loaded page by page from
 * MaterialApi.rxGetUserGoodsList for the "type" argument. Tapping a row hands its GoodsInfo back
 * to the calling activity and finishes it. onCreate builds the pager from the argument, createView
 * builds the loading wrapper, and initViews wires the adapter. initViews also observes the pager's
 * item list, first-page state and next-page state to drive the adapter, the loading views and the
 * refresh header. The api is created lazily on the first page request, and its requests are
 * cancelled in onDestroy.
 */
package com.melrifen.app.business.material.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melrifen.app.R;
import com.melrifen.app.paging.ObservablePageLoader;
import com.melrifen.app.paging.PageLoader;
import com.melrifen.app.paging.PagedListLoader;
import com.melrifen.app.paging.SwitchableDataSource;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.ResourceState;
import com.melrifen.app.base.fragment.BaseFragment2;
import com.melrifen.app.business.material.adapter.GoodsListAdapter;
import com.melrifen.app.business.material.api.MaterialApi;
import com.melrifen.app.business.material.model.GoodsItemModel;
import com.melrifen.app.common.util.ActivityResultUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.EpoxyPositionUtils;
import com.melrifen.app.common.view.ViewStateBinder;
import com.melrifen.app.model.goodsrecommend.GoodsInfo;
import com.melrifen.app.model.goodsrecommend.GoodsListResult;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.pullrefresh.widget.PullToRefreshView;

import io.reactivex.functions.Consumer;

import java.util.List;

public class GoodsListFragment extends BaseFragment2 implements View.OnClickListener {

    private PullToRefreshView refreshView;
    private EpoxyRecyclerView recyclerView;
    private LoadingHelp loadingHelper;
    private GoodsListAdapter adapter;
    private MaterialApi api;
    /**
     * Owns the loaded items and the first-page and next-page states that initViews observes.
     */
    private PagedListLoader<GoodsInfo> paging;
    private SwitchableDataSource<GoodsInfo> pagingSource;
    private EpoxyPositionUtils.ExposureCallback listingHelper;

    /**
     * Sent to the API on each page request. The value "1" selects the buy empty tip, and any other
     * value, null included, selects the collect tip.
     */
    private String type;
    @Override
    protected void loadData() {
        // loadFirstPage() does nothing while a load runs or once a page has loaded.
        paging.loadFirstPage();
    }

    @Override
    public void onClick(View view) {
        // Clicks arriving while the activity is finishing are dropped, so no result is set on a
        // closing activity.
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }

        int id = view.getId();
        if (id == R.id.v_item_result) {
            Object object = view.getTag();
            // Only views tagged with a GoodsItemModel.GoodsItemHolder react. A holder without goodsInfo is
            // ignored.
            if (object instanceof GoodsItemModel.GoodsItemHolder) {
                GoodsItemModel.GoodsItemHolder holder = (GoodsItemModel.GoodsItemHolder) object;
                if (holder.goodsInfo == null) {
                    return;
                }

                // Returns the tapped goods to the caller and closes the hosting activity.
                ActivityResultUtil.setResultAndFinish(getActivity(), holder.goodsInfo);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read with the ".type" key. With no arguments, type stays null and null is passed to
            // the loader and the API.
            type = bundle.getString(".type");

        }
        // The data source is built here, before any view exists. This is why the loader below must
        // tolerate a null listingHelper.
        pagingSource = new SwitchableDataSource<>(createPagingSource(type));
        paging = PagedListLoader.create(1, 0, pagingSource);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // api stays null if no page was ever requested, because it is created inside the page
        // loader.
        if (api != null) {
            api.cancelAll();
        }
    }

    PageLoader<GoodsInfo> createPagingSource(String type) {
        // Runs once per page request: it creates the api on first use, fetches the page for type,
        // and maps the result to a list.
        return new ObservablePageLoader<>((requestPage, pageSize, isRefresh, bundle) -> {
            if (api == null) {
                api = new MaterialApi(activity, tag);
            }
            return api.rxGetUserGoodsList(type, requestPage)
                    .map(GoodsListResult::mapToList)
                    .doOnNext((Consumer<ResourceState>) stateResource -> {
                        // Only a successful refresh resets exposure tracking. The null check
                        // covers a response arriving before initViews has built the helper.
                        if (isRefresh && stateResource.status.isSuccess()) {
                            if (listingHelper != null) {
                                listingHelper.onRefreshSuccess();
                            }
                        }
                    });
        });
    }

    private void initViews(View view) {
        if (view == null) {
            return;
        }

        refreshView = view.findViewById(R.id.v_refresh);

        recyclerView = view.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        adapter = new GoodsListAdapter(10, this);

        // Pull-up loading on the refresh view is turned off, so this view only handles header
        // refresh.
        refreshView.setEnablePullLoadMoreDataStatus(false);
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.HeaderRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshView view) {
                paging.refresh();
            }
        });

        recyclerView.setController(adapter);
        // The adapter is bound to the pager here, before the observers below push data into it.
        adapter.setListing(paging);
        // Created after the adapter exists and attached to it, and notified on every accepted data
        // change below.
        listingHelper = new EpoxyPositionUtils.ExposureCallback(recyclerView);
        listingHelper.attach(adapter);

        paging.getItems().observe(this, new Observer<List<GoodsInfo>>() {
            @Override
            public void onChanged(@Nullable List<GoodsInfo> data) {
                // The adapter gets data while the list is empty or once a page has loaded, so the
                // first page, a refresh and later pages all reach it.
                if (paging.isEmpty() || paging.hasLoadedPage()) {
                    adapter.setDataNotBuildModels(data);
                    // The footer reads the current next-page state so it stays in step with newly
                    // delivered data.
                    adapter.setLoadNextState(
                            paging.hasMore(),
                            paging.getNextPageState().getValue());

                    listingHelper.notifyDataSet();
                }
            }
        });

        paging.getFirstPageState().observe(this, new Observer<CommandState>() {
            @Override
            public void onChanged(@Nullable CommandState commandState) {
                // Whether the list is empty decides how ViewStateBinder shows the loading state in
                // loadingHelper.
                boolean isListEmpty = paging.isEmpty();
                ViewStateBinder.bind(loadingHelper, commandState, isListEmpty);

                // 如果加载完成，重置下拉更新布局
                if (commandState != null && commandState.status.isFinished()) {
                    // On any finished first-page load, success or error, the pull-to-refresh
                    // header is reset.
                    if (refreshView != null) {
                        refreshView.resetStates();
                    }
                    if (commandState.status.isError()) {
                        // Only errors show a toast with the state's message.
                        showToast(commandState.message);
                    }
                }
            }
        });

        paging.getNextPageState().observe(this, new Observer<CommandState>() {
            @Override
            public void onChanged(@Nullable CommandState commandState) {
                // Keeps the footer in line with hasMore and each change of the next-page state.
                adapter.setLoadNextState(
                        paging.hasMore(),
                        commandState);
            }
        });
    }

    @Nullable
    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // loadingHelper must exist before initViews, because the first-page observer binds its
        // state to it.
        loadingHelper = new LoadingHelp.Builder(getContext()).build();
        View root = loadingHelper.inflateAndWrapDefault(R.layout.fragment_common_list);

        loadingHelper.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                // Retry from the loading view runs the same refresh as pulling down.
                paging.refresh();
            }
        });

        // For example, type "1" picks material_goods_list_buy_empty_tip. A null type matches
        // nothing and picks the collect tip.
        int emptyResId = ObjectsCompat.equals(type, "1") ?  R.string.material_goods_list_buy_empty_tip : R.string.material_goods_list_collect_empty_tip;
        String emptyText = ResourceUtil.getStringRes(emptyResId);
        loadingHelper.setEmptyContent(emptyText, 0);

        initViews(root);

        return root;
    }
}
