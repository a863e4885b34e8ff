/*
 * Lists the integral records of one integral_type, which comes from the fragment arguments, 10 per
 * page. A header above the list shows the total, today's and yesterday's integral. Two filter
 * tabs, merchants and order, toggle so that at most one stays selected. Each toggle resets to page
 * 1 and requests again, and requestData turns the tab state into a status string. createView wraps
 * the layout in a LoadingManager and builds the views, onRefreshReady attaches the header, and
 * loadData makes the first request with the loading state shown. Responses with task id 2230 go to
 * handleResult: the first page fills the header and replaces the list, and later pages are
 * appended.
 */
package com.melrifen.app.business.integral;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseRefreshFragment;
import com.melrifen.app.business.integral.adapter.IntegralAdapter;
import com.melrifen.app.business.integral.api.IntegralRequest;
import com.melrifen.app.business.login.manager.LoginManager;
import com.melrifen.app.common.view.xrefreshview.XRefreshHelper;
import com.melrifen.app.model.integral.IntegralData;
import com.melrifen.app.model.integral.IntegralDataResult;
import com.melrifen.app.model.integral.IntegralInfo;
import com.melrifen.app.model.integral.NumBeanData;
import com.melrifen.base.util.DialogManager;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.ui.loading.LoadingManager;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;

/**
 * 积分tab中的每个fragment
 */

public class IntegralFragment extends BaseRefreshFragment implements View.OnClickListener {
    /**
     * Built once by initHeader, added to the list in onRefreshReady, and written only on the
     * first-page path of handleResult.
     */
    private View headView;
    private View emptyView;
    private TextView totalIntegral;
    private TextView todayLabel;
    private TextView todayIntegral;
    private TextView yesterdayLabel;
    private TextView yesterdayIntegral;
    private TextView merchantsTab;
    private TextView orderTab;
    private RecyclerView recyclerView;
    private IntegralAdapter integralAdapter;
    /**
     * Defaults to "0" and is replaced in onCreate by the integral_type argument. It is sent as the
     * second request parameter.
     */
    private String integralType = "0";

    private LoadingManager statusLayout;
    private IntegralRequest integralRequest;
    /**
     * This 1-based page is shared by refresh, load-more, the tab toggles and the request. Refresh
     * and toggles reset it to 1.
     */
    private int page = 1;

    private void initHeader(RecyclerView recyclerView) {
        // Inflated against the list without attaching, so the list's layout params apply. The
        // header is added to the list later through XRefreshHelper.attachItemView in onRefreshReady.
        headView = LayoutInflater.from(context).inflate(R.layout.layout_integral_head, recyclerView,false);
        // These views keep their layout text until a successful first page fills them.
        totalIntegral = (TextView) headView.findViewById(R.id.tv_all_integral);
        todayLabel = (TextView) headView.findViewById(R.id.tv_today);
        todayIntegral = (TextView) headView.findViewById(R.id.tv_today_integral);
        yesterdayLabel = (TextView) headView.findViewById(R.id.tv_yesterday);
        yesterdayIntegral = (TextView) headView.findViewById(R.id.tv_yesterday_integral);
    }

    /**
     * recyclerView must be found and given its layout manager before initHeader, which inflates
     * the header against it.
     */
    private void initViews(View view) {
        merchantsTab = (TextView) view.findViewById(R.id.tv_tab_merchants);
        orderTab = (TextView) view.findViewById(R.id.tv_tab_order);
        merchantsTab.setOnClickListener(this);
        orderTab.setOnClickListener(this);
        refreshView = (XRefreshView) view.findViewById(R.id.v_integral);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_integral);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        initHeader(recyclerView);
        emptyView = view.findViewById(R.id.v_empty);
        // The adapter starts empty; handleResult supplies rows through setData and addData.
        integralAdapter = new IntegralAdapter(context, null);
        recyclerView.setAdapter(integralAdapter);
    }

    /**
     * The date is formatted into R.string.integral_date and the number into R.string.integral_tip.
     * day must be non-null, which both callers check first.
     */
    private void bindDayIntegral(TextView dateView, TextView view, NumBeanData.NumBean day) {
        dateView.setText(getString(R.string.integral_date, day.getDate()));
        view.setText(getString(R.string.integral_tip, day.getNum()));
    }
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment layout is wrapped by the status layout, and the wrapper v is both searched
        // for views and returned as the fragment's root.
        View view = inflater.inflate(R.layout.fragment_integral, null);
        statusLayout = new LoadingManager.LoadingManagerBuilder(context)
                .build();
        statusLayout.setRetryListener(new LoadingManager.LoadingRetryListener() {
            @Override
            public void onRetry() {
                // Retry requests again with the current page and tab state, without the loading
                // indicator.
                requestData(false);
            }
        });
        View v = statusLayout.createView(view);
        initViews(v);
        return v;
    }

    @Override
    protected void onRefresh(boolean isPullDown) {
        page = 1;
        requestData(false);
    }

    @Override
    protected void onLoadMore(boolean isSilent) {
        if(integralAdapter != null) {
            // The adapter works out the next page number from the rows it holds, given a page size
            // of 10.
            page = integralAdapter.getNextPage(10);
            requestData(false);
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The first request shows the loading state; every other caller passes false.
        requestData(true);
    }

    @Override
    protected void onRefreshReady() {
        // Runs after createView, so recyclerView, integralAdapter and headView already exist.
        XRefreshHelper.attachItemView(recyclerView, integralAdapter, headView);
    }

    @Override
    protected com.andview.refreshview.recyclerview.BaseRecyclerAdapter createAdapter() {
        return integralAdapter;
    }

    private void requestData(boolean showLoading) {
        // A null context means the fragment is not attached, so no request is made.
        if(context == null) {
            return;
        }
        if(statusLayout != null && showLoading) {
            statusLayout.showLoading();
        }
        if(integralRequest == null) {
            integralRequest = new IntegralRequest(context, httpCallback);
        }
        // Tab state maps to a status string: only merchants gives "2", only order gives "1", and
        // neither or both give "0".
        StringBuffer status = new StringBuffer();
        if(merchantsTab.isSelected() || orderTab.isSelected()) {
            if(merchantsTab.isSelected() && orderTab.isSelected()) {
                status.append(0);
            } else {
                if (merchantsTab.isSelected()) {
                    status.append(2);
                }
                if (orderTab.isSelected()) {
                    status.append(1);
                }
            }
        } else {
            status.append(0);
        }
        LogUtil.debug("test", status.toString());
        // Page size 10 must match onLoadMore and the size checks in handleResult.
        integralRequest.request(LoginManager.getInstance().getUserId(), integralType, status.toString(), page, 10, tag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_merchants:
                toggleMerchantsTab();
                break;
            case R.id.tv_tab_order:
                toggleOrderTab();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null) {
            // Without arguments the default "0" is kept.
            integralType = args.getString("integral_type");
        }
    }

    private void showContent() {
        if(statusLayout != null) {
            statusLayout.showContent();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending request is cancelled and dropped so that no callback runs against a
        // destroyed fragment.
        if(integralRequest != null) {
            integralRequest.cancel();
            integralRequest = null;
        }
        // Also dismisses any dialog shown through DialogManager.
        DialogManager.getInstance().dismiss();
    }

    /**
     * Flips the merchants tab and shows the check icon only when it becomes selected. It always
     * clears the order tab. For example, with order selected, a tap on merchants leaves only
     * merchants selected and requests page 1 with status "2".
     */
    private void toggleMerchantsTab() {
        boolean selected = merchantsTab.isSelected();
        if(selected) {
            merchantsTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            merchantsTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tab_checked, 0, 0, 0);
        }
        merchantsTab.setSelected(!selected);
        orderTab.setSelected(false);
        orderTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        page = 1;
        requestData(false);
    }

    /**
     * Mirrors toggleMerchantsTab. A tap with merchants selected leaves only order selected and
     * requests status "1", and a second tap on order clears it and requests "0".
     */
    private void toggleOrderTab() {
        boolean selected = orderTab.isSelected();
        if(selected) {
            orderTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            orderTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tab_checked, 0, 0, 0);
        }
        orderTab.setSelected(!selected);
        merchantsTab.setSelected(false);
        merchantsTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        page = 1;
        requestData(false);
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        if(statusLayout != null) {
            // Any failure switches to the error page, whose retry calls requestData.
            statusLayout.showError();
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        DialogManager.getInstance().dismiss();
    }

    @Override
    public void onNetUnavailable(boolean isNetAvailable, OKHttpTask task) {
        super.onNetUnavailable(isNetAvailable, task);
        if(statusLayout != null) {
            // A network problem shows the no_net_tip message in the status layout.
            statusLayout.showNetError(getString(R.string.no_net_tip));
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if(task != null && task.getId() == 2230) {
            // Only task id 2230 is handled. The task's local object, cast to int, is 1 for a
            // refresh, which takes the first-page path.
            handleResult(result, (int)task.getLocalObj());
        }
    }

    /**
     * Failures toast, and the error page is shown only on a refresh. A first page fills the header
     * and replaces the rows, and later pages append. A page of exactly 10 falls through to the
     * final stopRefresh and showContent.
     */
    private void handleResult(OKResponseResult result, int isRefresh) {
        if(result == null) {
            return;
        }
        IntegralDataResult dataResult = (IntegralDataResult) result.resultObj;
        if(dataResult == null || !dataResult.isSuccess()) {
            showToast(getString(R.string.request_err));
            if(isRefresh == 1 && statusLayout != null) {
                statusLayout.showError();
            }
            stopRefresh();
            return;
        }
        IntegralData data = dataResult.getData();
        if(isRefresh == 1) {
            if(data == null) {
                showToast(getString(R.string.request_err));
                if(statusLayout != null) {
                    statusLayout.showError();
                }
                stopRefresh();
                return;
            }
            //第一页，填充数据
            totalIntegral.setText(data.getAll());
            // The info block is optional; without it, today's and yesterday's views keep their
            // previous text.
            if(data.getInfo() != null && data.getInfo().getToday() != null) {
                //当日积分
                bindDayIntegral(todayLabel, todayIntegral, data.getInfo().getToday());
            }
            if(data.getInfo() != null && data.getInfo().getLast() != null) {
                //昨日积分
                bindDayIntegral(yesterdayLabel, yesterdayIntegral, data.getInfo().getLast());
            }
            ArrayList<IntegralInfo> list = data.getLists();
            // An empty first page hides the list and shows emptyView, but still leaves the loading
            // state.
            if(list == null || list.size() < 1) {
                refreshView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                setLoadMoreEnabled(true);
                showContent();
                return;
            } else {
                refreshView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
            if(integralAdapter != null) {
                integralAdapter.setData(list);
            }
            // For example, a first page of 6 rows (< 10) ends loading here.
            if(list.size() < 10) {
                stopRefresh();
                showContent();
                setLoadMoreEnabled(true);
                return;
            }
        } else {
            if(data == null) {
                // Missing data on a later page only shows a toast and returns.
                showToast(getString(R.string.load_data_fail));
                return;
            }
            ArrayList<IntegralInfo> list = data.getLists();
            if(list == null || list.size() < 1) {
                stopRefresh();
                showContent();
                setLoadMoreEnabled(true);
                return;
            }
            if(integralAdapter != null) {
                // Appends to the rows already shown rather than replacing them.
                integralAdapter.addData(list);
            }
            // For example, 23 records give page 3 with 3 rows, and 3 < 10 ends loading here.
            if(list.size() < 10) {
                stopRefresh();
                showContent();
                setLoadMoreEnabled(true);
                return;
            }
        }
        // Reached only with a full page of 10 rows.
        stopRefresh();
        showContent();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The type is stored under the same integral_type key used for the arguments, and only
        // when non-empty.
        if(!TextUtils.isEmpty(integralType)) {
            outState.putString("integral_type", integralType);
        }
    }
}
