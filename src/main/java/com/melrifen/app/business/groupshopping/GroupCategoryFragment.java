/*
 * Shows one category of group-buy goods as a paged, pull-to-refresh list and opens the matching
 * detail screen when a row is tapped. The category key comes from the "type" argument and is sent
 * with every list request, together with currentPage and a page size of 20. Refresh, load-more and
 * the retry button all lead into loadData. The response callbacks pass the task with id 2555 to
 * handleHomeResult, which replaces the list on page 1 and appends to it for later pages.
 * LoadingHelp wraps the refresh container and switches between loading, error, no-network, empty
 * and content views.
 */
package com.melrifen.app.business.groupshopping;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.listener.OnTopRefreshTime;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseRefreshFragment;
import com.melrifen.app.business.groupshopping.adapter.GroupHomeAdapter;
import com.melrifen.app.business.groupshopping.api.GroupHomeApi;
import com.melrifen.app.business.groupshopping.detail.CheapGSGoodsDetailActivity;
import com.melrifen.app.business.groupshopping.detail.GroupShoppingGoodsDetailActivity;
import com.melrifen.app.business.groupshopping.detail.LotteryGSGoodsDetailActivity;
import com.melrifen.app.common.util.AnalyticsEvents;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.common.view.ScrollToTopButton;
import com.melrifen.app.common.view.scrollablelayout.ScrollableHelper;
import com.melrifen.app.model.groupshopping.GroupHomeListData;
import com.melrifen.app.model.groupshopping.GroupHomeResult;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.List;

/**
 * <p/>
 * 拼团商品类目页
 */
public class GroupCategoryFragment extends BaseRefreshFragment implements View.OnClickListener,
        ScrollableHelper.ScrollableViewProvider {
    private String type;
    private ScrollToTopButton scrollToTopButton;
    private LoadingHelp loadingHelp;

    /**
     * Page number for the next request; onRefresh resets it to 1.
     */
    private int currentPage = 1;
    /**
     * A response with fewer items than this is treated as the last page.
     */
    private int pageSize = 20;
    private RecyclerView recyclerView;
    private GroupHomeAdapter adapter;
    private GroupHomeApi groupHomeApi;
    private LinearLayoutManager layoutManager;

    public GroupCategoryFragment() {
    }

    /**
     * Returns the adapter built in setupViews, so this is null until createView has run.
     */
    @Override
    protected com.andview.refreshview.recyclerview.BaseRecyclerAdapter createAdapter() {
        return adapter;
    }

    @Override
    protected void onRefresh(boolean isPullDown) {
        // Passing false keeps the full-screen loading view hidden while the list reloads from page
        // 1.
        currentPage = 1;
        loadData(false);
    }

    @Override
    protected void onLoadMore(boolean isSilence) {
        if (adapter != null) {
            // The page to request is whatever the adapter reports for pageSize; with no adapter,
            // nothing is loaded.
            currentPage = adapter.getPageCount(pageSize);
            loadData(false);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        loadingHelp = new LoadingHelp.Builder(getContext()).buildWithEmptyLayout(R.layout.layout_group_data_load_empty);
        loadingHelp.setRetryListener(new LoadingHelp.RetryListener() {
            @Override
            public void onRetry() {
                // Retry reloads the current page without the loading view.
                loadData(false);
            }
        });
        // Arguments are required: a fragment created without a bundle throws a
        // NullPointerException here.
        type = getArguments().getString("type");
        View view = View.inflate(getActivity(), R.layout.fragment_group_home_category, null);
        // Attaching the refresh container lets LoadingHelp swap it for its loading, error,
        // no-network and empty views.
        loadingHelp.attachContentView(view.findViewById(R.id.v_xrefresh_contain));
        setupViews(view);
        return view;
    }

    @Override
    protected void loadData() {
        loadData(true);
    }

    private void setupViews(View view) {
        scrollToTopButton = (ScrollToTopButton) view.findViewById(R.id.v_scroll_to_top);
        refreshView = (XRefreshView) view.findViewById(R.id.v_refresh_view);
        // Pull-down refresh starts only when the list is scrolled to its top; recyclerView is read
        // when the check runs, not when the listener is set.
        refreshView.setOnTopRefreshTime(new OnTopRefreshTime() {
            @Override
            public boolean isTop() {
                return ScrollableHelper.isRecyclerViewAtTop(recyclerView);
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The fragment is passed as the click listener, which is how row views reach onClick.
        adapter = new GroupHomeAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);
        scrollToTopButton.setRecyclerView(recyclerView);
        scrollToTopButton.setBehavior(new ScrollToTopButton.ScrollBehavior() {
            @Override
            protected void onScrollOffsetChanged(int offset) {
                // The back-to-top button appears once the scroll offset passes one list height,
                // e.g. offset 1200 in a 1000-pixel list shows it, while 800 hides it.
                if (offset > recyclerView.getMeasuredHeight()) {
                    ViewUtils.setVisible(scrollToTopButton, true);
                } else {
                    ViewUtils.setVisible(scrollToTopButton, false);
                }
            }
        });
    }

    private void loadData(boolean showLoading) {
        // Created on first load with the fragment's request tag and reused after that.
        if (groupHomeApi == null) {
            groupHomeApi = new GroupHomeApi(getActivity(), tag);
        }
        if (showLoading) {
            loadingHelp.showLoading();
        }
        // type, currentPage and pageSize are read at call time, so currentPage must already be set
        // for the wanted page.
        groupHomeApi.requestList(type, currentPage, pageSize, "0", "", httpCallback);
    }


    @Override
    public void onClick(View v) {
        // Three row views share this listener, and any other id is ignored.
        switch (v.getId()) {
            case R.id.iv_goods_image:
            case R.id.v_to_group_detail:
            case R.id.tv_open_group:
                onItemClick(v);
                break;
        }
    }

    private void onItemClick(View view) {
        if (view == null) {
            return;
        }
        GroupHomeListData item = null;
        // A row view's tag can be either the view holder or the item itself; any other tag gives
        // no item, and the click is ignored.
        final Object tag = view.getTag();
        if (tag instanceof GroupHomeAdapter.GroupHomeHolder) {
            item = ((GroupHomeAdapter.GroupHomeHolder) tag).data;
        } else if (tag instanceof GroupHomeListData) {
            item = (GroupHomeListData) tag;
        }
        if (item == null) {
            return;
        }
        // If the fragment is detached, nothing is logged and no screen is opened.
        if (getActivity() == null) {
            return;
        }

        // 点击商品item
        if (view.getId() == R.id.tv_open_group) {
            // The open-group button and the other row views log different analytics events, keyed
            // by goods name.
            AnalyticsEvents.trackGoOpenGroup(item.getGoodsName());
        } else {
            AnalyticsEvents.trackViewGroupGoodsDetail(item.getGoodsName());
        }

        // type 1为拼市场 2为疯狂购 3为抽奖购
        String type = item.getType();
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "1":
                    // Only the type "1" screen also gets the goods id; types "2" and "3" get just
                    // the pId.
                    startActivity(GroupShoppingGoodsDetailActivity.newIntent(getActivity(), item.getGoodsId(), item.getPId()));
                    break;
                case "2":
                    startActivity(CheapGSGoodsDetailActivity.createIntent(getActivity(), item.getPId()));
                    break;
                case "3":
                    startActivity(LotteryGSGoodsDetailActivity.createIntent(getActivity(), item.getPId()));
                    break;
            }
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult response) {
        super.onFinish(task, response);
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult response) {
        // The request with id 2555 shows the full-screen error only on page 1, and later pages
        // fail without a message; any other request shows a toast.
        super.onFailure(task, response);
        if (task == null) {
            return;
        }

        switch (task.getId()) {
            case 2555:
                // The task's local object must be an Integer page number, since it is unboxed
                // here.
                int pageCount = (Integer) task.getLocalObj();
                if (loadingHelp != null && pageCount == 1) {
                    loadingHelp.showErrorDefault();
                }
                break;
            default:
                showToast(getResString(R.string.request_err));
        }
    }

    @Override
    public void onNetUnavailable(boolean isFromCache, OKHttpTask task) {
        super.onNetUnavailable(isFromCache, task);
        if (task == null) {
            return;
        }

        switch (task.getId()) {
            case 2555:
                int pageCount = (Integer) task.getLocalObj();
                // With no network, page 1 shows the no-network screen, while later pages keep the
                // list and show a toast.
                if (loadingHelp != null && pageCount == 1) {
                    loadingHelp.showNoNetDefault();
                } else {
                    showToast(getResString(R.string.no_net_tip));
                }
                break;
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }
        switch (task.getId()) {
            case 2555:
                // The page comes from the task, not from currentPage, so each response is placed
                // by the page it was requested for.
                int pageCount = (Integer) task.getLocalObj();
                handleHomeResult(result, pageCount);
                break;
        }
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    private void handleHomeResult(OKResponseResult result, int page) {
        if (result == null) {
            return;
        }
        // resultObj must be a GroupHomeResult, or this cast throws.
        GroupHomeResult res = (GroupHomeResult) result.resultObj;
        // A failure on page 1 replaces the screen with the error view, while a failure on a later
        // page keeps the list and only stops load-more.
        if (page == 1) {
            if (res == null || !res.isSuccess()) {
                stopLoadMore();
                showToast(getResString(R.string.load_data_fail));
                if (loadingHelp != null) {
                    loadingHelp.showErrorDefault();
                }
                return;
            }
            List<GroupHomeListData> list = res.getData();
            if (list == null || list.size() < 1) {
                // true marks the last page, so an empty first page shows the empty message and
                // turns load-more off.
                finishLoad(true);
                if (loadingHelp != null) {
                    loadingHelp.showEmpty(ResourceUtils.getString(R.string.group_shopping_home_empty_des));
                }
                return;
            }
            if (adapter != null) {
                adapter.setData(list);
            }
            // 显示和判断是否加载更多
            finishLoad(list.size() < pageSize);
        } else {
            if (res == null || !res.isSuccess()) {
                stopLoadMore();
                showToast(getResString(R.string.load_data_fail));
                return;
            }
            List<GroupHomeListData> list = res.getData();
            if (list == null || list.size() < 1) {
                // An empty later page ends paging and keeps the existing list on screen.
                finishLoad(true);
                if (loadingHelp != null) {
                    loadingHelp.showContent();
                }
                return;
            }
            if (adapter != null) {
                adapter.appendData(list);
            }
            // 显示和判断是否加载更多
            finishLoad(list.size() < pageSize);
        }
        // Reached only after the list was set or appended.
        if (loadingHelp != null) {
            loadingHelp.showContent();
        }
    }
}
