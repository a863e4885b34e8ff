/*
 * Lists the user's integral expense records, 20 per page, in a pull-to-refresh list, or shows an
 * upgrade prompt instead. loadData reads the cached PersonalInfo. A user rank of "0" shows the
 * general view, whose upgrade link opens OpenShopActivity, and hides the list. Any other rank
 * starts a request, and with no PersonalInfo nothing happens. Requests go through a lazily created
 * IntegralRequest. onSuccess routes task id 2230 to handleResult, which replaces or appends
 * adapter data depending on whether the task's local object is 1. The page field is shared by
 * refresh, load-more, retry and the request itself.
 */
package com.melrifen.app.business.integral;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseRefreshActivity;
import com.melrifen.app.business.integral.adapter.IntegralExpenseAdapter;
import com.melrifen.app.business.integral.api.IntegralRequest;
import com.melrifen.app.business.login.manager.LoginManager;
import com.melrifen.app.business.openshop.activity.OpenShopActivity;
import com.melrifen.app.user.PersonalInfoHolder;
import com.melrifen.app.model.integral.IntegralData;
import com.melrifen.app.model.integral.IntegralDataResult;
import com.melrifen.app.model.integral.IntegralInfo;
import com.melrifen.app.model.personal_info.PersonalInfo;
import com.melrifen.base.ui.loading.LoadingManager;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;

/**
 * 积分消费页面
 */

public class IntegralExpenseActivity extends BaseRefreshActivity implements View.OnClickListener {
    private View generalView;
    private View emptyView;
    private TextView upgradeView;
    private RecyclerView recyclerView;
    private IntegralExpenseAdapter adapter;
    private LoadingManager statusLayout;
    private IntegralRequest integralRequest;
    /**
     * This 1-based page number is sent with every request. Refresh and retry reset it to 1, and
     * load-more takes it from the adapter.
     */
    private int page = 1;
    @Override
    protected void initView2(Bundle savedInstanceState) {
        statusLayout = new LoadingManager.LoadingManagerBuilder(this).build();
        // Retry starts again from page 1 without the loading indicator, since the status layout is
        // already showing its error page.
        statusLayout.setRetryListener(new LoadingManager.LoadingRetryListener() {
            @Override
            public void onRetry() {
                page = 1;
                requestData(false);
            }
        });
        // Content is set to the status layout's wrapper so that loading, error and content states
        // can be swapped around the real layout.
        setContentView(statusLayout.createView(R.layout.activity_integral_expense));
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        initViews();
        // Content is shown before the rank check because the rank "0" branch makes no request and
        // would never reach finishLoading.
        statusLayout.showContent();
        PersonalInfo info = PersonalInfoHolder.getInstance().getPersonalInfo();
        if(info != null) {
            if(TextUtils.equals(info.getUserRank(), "0")) {
                generalView.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.GONE);
            } else {
                // Only this first request shows the loading state; refresh, load-more and retry
                // pass false.
                requestData(true);
            }
        }
    }

    private void initViews() {
        if (getToolbar() != null) {
            getToolbar().setTitle(R.string.integral_expense_title);
        }
        // refreshView is declared in the base class and assigned here, so initViews must run
        // before anything uses it, including the rank check in loadData.
        refreshView = (XRefreshView) findViewById(R.id.v_integral_expense);
        recyclerView = (RecyclerView) findViewById(R.id.rv_integral_expense);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter starts with no data; handleResult fills it with setData on page 1 and
        // addData afterwards.
        adapter = new IntegralExpenseAdapter(this, null);
        recyclerView.setAdapter(adapter);
        generalView = findViewById(R.id.v_general_integral_expense);
        upgradeView = (TextView) findViewById(R.id.tv_upgrade);
        emptyView = findViewById(R.id.v_empty);
        upgradeView.setOnClickListener(this);
    }

    private void requestData(boolean showLoading) {
        if(statusLayout != null && showLoading) {
            statusLayout.showLoading();
        }
        if(integralRequest == null) {
            integralRequest = new IntegralRequest(this, httpCallback);
        }
        // The page size 20 here has to match the 20 in onLoadMore and in handleResult's short-page
        // checks, or the no-more-data detection goes wrong.
        integralRequest.request(LoginManager.getInstance().getUserId(), "0", "3", page, 20, instanceTag);
    }

    private void finishLoading() {
        stopRefresh();
        if(statusLayout != null) {
            statusLayout.showContent();
        }
    }
    @Override
    protected void onRefresh(boolean isPullDown) {
        page = 1;
        requestData(false);
    }

    @Override
    protected void onLoadMore(boolean isSilent) {
        if(adapter != null) {
            // The adapter computes the next page number from what it already holds, given a page
            // size of 20.
            page = adapter.getNextPage(20);
            requestData(false);
        }
    }

    @Override
    protected com.andview.refreshview.recyclerview.BaseRecyclerAdapter getRecyclerAdapter() {
        return adapter;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_upgrade:
                intent.setClass(this, OpenShopActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        // Only task id 2230 is handled. The task's local object is cast to int and passed on, and
        // 1 selects the refresh path.
        if(task != null && task.getId() == 2230) {
            handleResult(result, (int) task.getLocalObj());
        }
    }

    /**
     * On the refresh path, a failure shows the error page and an empty list shows emptyView;
     * otherwise the list replaces the adapter data. On the load-more path, rows are appended. A
     * page of exactly 20 falls through to the final finishLoading, so more can still be loaded. A
     * shorter page marks no more data.
     */
    private void handleResult(OKResponseResult result, int isRefresh) {
        if(result == null) {
            return;
        }
        IntegralDataResult dataResult = (IntegralDataResult) result.resultObj;
        if(dataResult == null || !dataResult.isSuccess()) {
            // Both paths toast on failure, but only a refresh switches to the error page; a failed
            // load-more keeps the rows already shown.
            showToastById(R.string.request_err);
            if(isRefresh == 1 && statusLayout != null) {
                statusLayout.showError();
            }
            stopRefresh();
            return;
        }
        IntegralData data = dataResult.getData();
        if(isRefresh == 1) {
            if(data == null) {
                showToastById(R.string.request_err);
                if(statusLayout != null) {
                    statusLayout.showError();
                }
                stopRefresh();
                return;
            }
            ArrayList<IntegralInfo> list = data.getLists();
            if(list == null || list.size() < 1) {
                // An empty first page swaps the list for emptyView and still ends the loading
                // state.
                refreshView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                finishLoading();
                setLoadMoreEnabled(true);
                return;
            } else {
                refreshView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
            if(adapter != null) {
                adapter.setData(list);
            }
            // A page shorter than the 20 requested returns here, after finishing the loading state.
            if(list.size() < 20) {
                finishLoading();
                setNoMoreData(true);
                return;
            }
        } else {
            // On load-more, missing data only shows a toast and returns.
            if(data == null) {
                showToastById(R.string.load_data_fail);
                return;
            }
            ArrayList<IntegralInfo> list = data.getLists();
            if(list == null || list.size() < 1) {
                finishLoading();
                setLoadMoreEnabled(true);
                return;
            }
            if(adapter != null) {
                // Appends to the existing rows rather than replacing them.
                adapter.addData(list);
            }
            // For example, with 33 records, page 2 returns 13 rows; 13 < 20, so loading ends and
            // no more data is set.
            if(list.size() < 20) {
                finishLoading();
                setNoMoreData(true);
                return;
            }
        }
        // Reached only with a full page of 20 rows, so load-more remains possible.
        finishLoading();
    }
}
