/*
 * Shows the logged-in user's rank change records as a paged list, with pull-down refresh and
 * pull-up load-more. onCreateView sets up the views and the loading overlay, then sends the page-1
 * request. Refresh, load-more and retry all call requestData, which sends the shared page field.
 * handleResult replaces the list for page 1, appends later pages, and moves page forward only
 * while the reported page count is higher.
 */
package com.melrifen.app.business.stockholders_rights.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseFragment;
import com.melrifen.app.business.stockholders_rights.adapter.RankChangeAdapter;
import com.melrifen.app.business.stockholders_rights.api.RankChangeRequest;
import com.melrifen.app.business.login.manager.LoginManager;
import com.melrifen.app.model.stock.RankChange;
import com.melrifen.app.model.stock.RankChangeData;
import com.melrifen.app.model.stock.RankChangeItem;
import com.melrifen.base.util.CommonUtils;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.ui.loading.LoadingManager;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.pullrefresh.widget.PullToRefreshView;

import java.util.ArrayList;

/**
 * Description: 排名变更Fragment.
 */
public class RankChangeFragment extends BaseFragment implements View.OnClickListener {
    private PullToRefreshView pullRefreshView;
    private RecyclerView recordList;
    private RankChangeAdapter adapter;
    private RankChangeRequest request;
    private LoadingManager loadingManager;
    /**
     * Next page number to request, starting at 1. It advances only after a successful response
     * reports more pages, so a failed request leaves it on the page to retry.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rank_change_record, null);
        initViews(view);

        loadingManager = new LoadingManager.LoadingManagerBuilder(getActivity()).build();
        // Retry asks for the current page again, since a failure never advances it.
        loadingManager.setRetryListener(new LoadingManager.LoadingRetryListener() {
            @Override
            public void onRetry() {
                requestData();
            }
        });
        loadingManager.attachTo(view.findViewById(R.id.pv_change_record));

        // Created before the first requestData. requestData also creates it if it is still null.
        request = new RankChangeRequest(getActivity(), tag);
        loadingManager.showContent();
        requestData();
        return view;
    }

    private void initViews(View view) {
        if ( getTitleBar() != null) {
            getTitleBar().hide();
        }

        pullRefreshView = (PullToRefreshView) view.findViewById(R.id.pv_change_record);
        pullRefreshView.setEnablePullTorefresh(true);
        // Load-more starts off until a response shows that more rows exist.
        pullRefreshView.setEnablePullLoadMoreDataStatus(false);
        pullRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Going back to page 1 makes the response take the replace path in handleResult.
                page = 1;
                requestData();
            }
        });
        pullRefreshView.setOnFooterRefreshListener(new PullToRefreshView.FooterRefreshListener() {
            @Override
            public void onLoadMore(PullToRefreshView view) {
                if (null != adapter) {
                    requestData();
                }
            }
        });

        recordList = (RecyclerView) view.findViewById(R.id.rv_change_record);
        // The adapter exists only if the activity was valid here. Otherwise load-more and the list
        // updates are skipped.
        if (!CommonUtils.isActivityInvalid(getActivity())) {
            adapter = new RankChangeAdapter(getActivity(), this, null);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recordList.setLayoutManager(layoutManager);
            recordList.setAdapter(adapter);
        }
    }

    /**
     * page equals the field value at response time and picks replace (1) or append. The final
     * block updates the field itself.
     */
    private void handleResult(OKResponseResult result, int page) {
        if (result == null) {
            return;
        }

        RankChangeData resultObj = (RankChangeData) result.resultObj;
        // Spinners stop before the early returns, so failed or empty responses still end the
        // gesture.
        if (pullRefreshView != null) {
            pullRefreshView.onHeaderRefreshComplete();
            pullRefreshView.onFooterRefreshComplete();
        }
        if (page == 1) {
            // A failed first page has no rows to fall back on, so the full error view is shown.
            if (resultObj == null || !resultObj.isSuccess()) {
                if (loadingManager != null) {
                    loadingManager.showError();
                }
                return;
            }
            RankChange data = resultObj.getData();
            // The empty view is shown when the data, its list or its total (below 1) is missing.
            if (data == null || data.getLists() == null || data.getTotal() < 1) {
                // 暂无数据
                if (loadingManager != null) {
                    loadingManager.showEmpty();
                }
                return;
            }
            ArrayList<RankChangeItem> lists = data.getLists();
            if (lists == null || lists.size() < 1) {
                // 暂无数据
                if (loadingManager != null) {
                    loadingManager.showEmpty();
                }
                return;
            }
            // A first page holding 10 or more rows turns pull-up on, even before the page-count
            // check below.
            if (lists.size() >= 10 && pullRefreshView != null) {
                pullRefreshView.setEnablePullLoadMoreDataStatus(true);
            }
            if (null != adapter) {
                adapter.setData(lists);
            }
        } else {
            // A failed later page keeps the loaded rows and shows a toast. Page is unchanged, so
            // the next pull-up asks for the same page again.
            if (resultObj == null || !resultObj.isSuccess()) {
                showToast(getStringById(R.string.load_data_fail));
                return;
            }
            RankChange data = resultObj.getData();
            // Nothing more to load, so pull-up is turned off.
            if (data == null || data.getLists() == null || data.getTotal() < 1) {
                showToast(getStringById(R.string.load_no_more_data));
                if (pullRefreshView != null) {
                    pullRefreshView.setEnablePullLoadMoreDataStatus(false);
                }
                return;
            }
            ArrayList<RankChangeItem> lists = data.getLists();
            if (lists == null || lists.size() < 1) {
                showToast(getStringById(R.string.load_no_more_data));
                if (pullRefreshView != null) {
                    pullRefreshView.setEnablePullLoadMoreDataStatus(false);
                }
                if (loadingManager != null) {
                    loadingManager.showContent();
                }
                return;
            }
            if (null != adapter) {
                adapter.addData(lists);
            }
        }

        // Data is non-null here, because all null paths returned above. Example with totalPages 2:
        // after page 1, page becomes 2 and pull-up stays on; after page 2, it is turned off. If
        // page is above totalPages, neither branch runs.
        if (this.page < resultObj.getData().getTotalPages()) {
            this.page ++;
            pullRefreshView.setEnablePullLoadMoreDataStatus(true);
        } else if (this.page == resultObj.getData().getTotalPages()) {
            pullRefreshView.setEnablePullLoadMoreDataStatus(false);
            LogUtil.debug("test", "page=" + this.page);
        }
        if (loadingManager != null) {
            loadingManager.showContent();
        }
    }

    /**
     * Sends the page field as it stands, so callers set it first. The result comes back to the
     * callback methods below.
     */
    private void requestData() {
        if (null == request) {
            request = new RankChangeRequest(getActivity(), tag);
        }
        request.getRankChange(LoginManager.getInstance().getUserId(),
                LoginManager.getInstance().getToken(),
                page,
                httpCallback
        );
    }

    @Override
    public void onClick(View v) {
        // No id has a case, so every click falls through to default and does nothing.
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }

        // Only task id 311 is passed to handleResult. Other tasks are ignored here.
        switch (task.getId()) {
            case 311:
                handleResult(result, page);
                break;

            default:
                break;
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        // Any failed task, on any page, switches to the error view. Page stays unchanged for
        // retry.
        super.onFailure(task, result);
        if (loadingManager != null) {
            loadingManager.showError();
        }
    }

    @Override
    public void onNetUnavailable(boolean hasData, OKHttpTask task) {
        super.onNetUnavailable(hasData, task);
        // Shows the overlay's net-error state with the no-network text.
        if (loadingManager != null) {
            loadingManager.showNetError(getStringById(R.string.no_net_tip));
        }
    }
}
