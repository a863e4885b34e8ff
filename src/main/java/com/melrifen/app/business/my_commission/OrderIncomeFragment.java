/*
 * Shows the user's order commissions as a paged list under a header with a total and up to three
 * per-period sums. createView sets up the loading page, the list and the detached header, then
 * asks for page 1. Refresh and retry reset page to 1, and load-more takes the next page number
 * from the adapter. Each response goes through onSuccess to handleCommissionResult, which replaces
 * the header and list on one path and appends rows on the other. The page size of 20 appears in
 * the request, the page count and the end-of-data check, and all three must stay equal.
 */
package com.melrifen.app.business.my_commission;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseRefreshFragment;
import com.melrifen.app.business.my_commission.adapter.OrderCommissionAdapter;
import com.melrifen.app.business.my_commission.api.OrderCommissionApi;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.common.view.xrefreshview.XRefreshHelper;
import com.melrifen.app.model.commission.CommissionInfo;
import com.melrifen.app.model.commission.OrderComission;
import com.melrifen.app.model.commission.OrderComissionData;
import com.melrifen.app.model.commission.OrderComissionItem;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;

public class OrderIncomeFragment extends BaseRefreshFragment {

    private RecyclerView recyclerView;
    private OrderCommissionAdapter adapter;
    private OrderCommissionApi api;
    /**
     * Chooses the header label in handleCommissionResult; nothing in this class changes it from 0.
     */
    private int incomeType = 0;
    /**
     * Page number sent with the next request; set to 1 on first load, refresh and retry.
     */
    private int page = 1;

    //head view
    private TextView commissionText;
    private TextView currentMonthText;
    private TextView currentMonthValueText;
    private TextView firstMonthText;
    private TextView firstMonthValueText;
    private TextView secondMonthText;
    private TextView secondMonthValueText;
    private TextView commissionTotalText;
    private LoadingHelp loadingHelper;
    private View headView;
    private View emptyView;

    /**
     * Every request reports to httpCallback, and its results arrive in onSuccess with event id 810.
     */
    private void requestData(boolean showLoading) {
        if (api == null) {
            api = new OrderCommissionApi(getActivity(), tag);
        }
        // showLoading is true only for the first request from createView; refresh, retry and
        // load-more keep the current content visible.
        if (showLoading) {
            loadingHelper.showLoading();
        }
        api.loadCommissionOrders(UserSession.getInstance().getUserId(), page, "20", httpCallback);
    }

    private void initViews(View root) {
        if (getActionBarHelper() != null) {
            getActionBarHelper().hide();
        }
        refreshView = root.findViewById(R.id.v_refresh_view);
        recyclerView = root.findViewById(R.id.rv_list);
        // If the activity is gone, the method stops after finding the views, so adapter and
        // headView stay null; the later null checks on adapter cover this case.
        if (AndroidUtils.isActivityDestroyed(getActivity())) {
            return;
        }
        adapter = new OrderCommissionAdapter(getActivity(), null, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        addHeadView(recyclerView);
    }

    private void addHeadView(RecyclerView rv) {
        if (getActivity() == null) {
            return;
        }
        // Inflated without being attached; onRefreshReady hands it to XRefreshHelper to become the
        // list's header.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_commission_head, rv, false);
        emptyView = headView.findViewById(R.id.v_empty);
        commissionText = headView.findViewById(R.id.tv_commission);
        commissionTotalText = headView.findViewById(R.id.tv_commission_total);
        currentMonthText = headView.findViewById(R.id.tv_current_month);
        currentMonthValueText = headView.findViewById(R.id.tv_current_month_value);
        firstMonthText = headView.findViewById(R.id.tv_commission_first);
        firstMonthValueText = headView.findViewById(R.id.tv_commission_first_value);
        secondMonthText = headView.findViewById(R.id.tv_commission_second);
        secondMonthValueText = headView.findViewById(R.id.tv_commission_second_value);
    }

    @Override
    protected void onRefreshReady() {
        XRefreshHelper.attachItemView(recyclerView, adapter, headView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (api != null) {
            // Cancels this fragment's pending requests and drops the api; a later requestData
            // builds a new one.
            api.cancelAll();
            api = null;
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The loading helper must exist before requestData runs, because requestData calls
        // showLoading on it.
        loadingHelper = new LoadingHelp.Builder(getActivity()).build();
        loadingHelper.setRetryListener(new LoadingHelp.RetryListener() {
            @Override
            public void onRetry() {
                // Retry starts again from the first page.
                page = 1;
                requestData(false);
            }
        });
        View contentView = loadingHelper.inflateContentDefault(R.layout.activity_order_income);
        initViews(contentView);
        requestData(true);
        return contentView;
    }

    @Override
    protected void onRefresh(boolean isPullDown) {
        page = 1;
        requestData(false);
    }

    @Override
    protected void onLoadMore(boolean isSilence) {
        if (adapter != null) {
            // The adapter works out which page comes next for a page size of 20; nothing is
            // requested if the adapter was never built.
            page = adapter.getPageCount(20);
            requestData(false);
        }
    }

    @Override
    protected com.andview.refreshview.recyclerview.BaseRecyclerAdapter createAdapter() {
        return adapter;
    }

    @Override
    public void onFinish(OKHttpTask event, OKResponseResult result) {
        super.onFinish(event, result);
    }

    @Override
    public void onFailure(OKHttpTask event, OKResponseResult result) {
        super.onFailure(event, result);
        // A failed request replaces the content with the error page, whichever page it was for.
        if (loadingHelper != null) {
            loadingHelper.showErrorDefault();
        }
    }

    @Override
    public void onNetUnavailable(boolean isLocal, OKHttpTask event) {
        super.onNetUnavailable(isLocal, event);
        if (loadingHelper != null) {
            loadingHelper.showNoNetDefault();
        }
    }

    @Override
    public void onSuccess(OKHttpTask event, OKResponseResult result) {
        super.onSuccess(event, result);
        if (event == null) {
            return;
        }
        switch (event.getId()) {
            case 810: {
                // The request's local object carries the type: 1 takes the replacing path, and any
                // other value takes the appending one.
                handleCommissionResult(result, (Integer) event.getLocalObj());
                break;
            }
            default:
                break;
        }
    }

    private void handleCommissionResult(OKResponseResult result, int type) {
        if (result == null) {
            return;
        }
        OrderComissionData data = (OrderComissionData) result.resultObj;
        // Type 1: a failed response shows the error page, a missing body shows the empty view and
        // ends loading, and otherwise the header and list are replaced.
        if (type == 1) {
            if (data == null || !data.isSuccess()) {
                stopLoadMore();
                if (loadingHelper != null) {
                    loadingHelper.showErrorDefault();
                }
                return;
            }
            if (data.getData() == null) {
                emptyView.setVisibility(View.VISIBLE);
                hideLoading();
                finishLoad(true);
                return;
            }
            emptyView.setVisibility(View.GONE);
            OrderComission commissions = data.getData();
            // An empty total leaves whatever text the view already held.
            if (!TextUtils.isEmpty(commissions.getTotalMoney())) {
                commissionTotalText.setText(ResourceUtils.getFormattedString(R.string.common_price, commissions.getTotalMoney()));
            }

            if (incomeType == 0) {
                commissionText.setText(R.string.commission_total);
            } else {
                commissionText.setText(R.string.commission_summation);
            }
            // Up to three entries fill the header by index. With two entries, the current and
            // first slots are set and the second slot keeps its earlier text; a fourth entry is
            // ignored.
            ArrayList<CommissionInfo> header = commissions.getInfo();
            if (null != header && 0 < header.size()) {
                CommissionInfo tmp = header.get(0);
                if (null != tmp) {
                    StringBuilder date = new StringBuilder();
                    date.append(tmp.getTime())
                            .append(ResourceUtils.getString(R.string.commission_common_sum_time));

                    // The label with the suffix is set only when the time is non-empty, but the
                    // amount is set regardless.
                    if (!TextUtils.isEmpty(tmp.getTime())) {
                        currentMonthText.setText(date);
                    }
                    currentMonthValueText.setText(ResourceUtils.getFormattedString(R.string.common_price, tmp.getMoney()));
                }
                if (1 < header.size()) {
                    tmp = header.get(1);
                    if (null != tmp) {
                        firstMonthText.setText(tmp.getTime());
                        firstMonthValueText.setText(ResourceUtils.getFormattedString(R.string.common_price, tmp.getMoney()));
                    }
                }
                if (2 < header.size()) {
                    tmp = header.get(2);
                    if (null != tmp) {
                        secondMonthText.setText(tmp.getTime());
                        secondMonthValueText.setText(ResourceUtils.getFormattedString(R.string.common_price, tmp.getMoney()));
                    }
                }
            }
            ArrayList<OrderComissionItem> commissionList = data.getData().getData();
            // An empty list also hides the adapter's load-more footer, so nothing shows below the
            // empty view.
            if (commissionList == null || commissionList.size() < 1) {
                emptyView.setVisibility(View.VISIBLE);
                hideLoading();
                finishLoad(true);
                if (adapter != null && adapter.getCustomLoadMoreView() != null) {
                    adapter.getCustomLoadMoreView().setVisibility(View.GONE);
                }
                return;
            }
            emptyView.setVisibility(View.GONE);
            // True when the page came back short: 20 rows pass false, so more can be loaded, while
            // 13 rows pass true.
            finishLoad(commissionList.size() < 20);
            if (adapter != null) {
                adapter.setData(commissionList);
            }
        } else {
            // Later pages: a failure only shows a toast and keeps the rows already listed.
            if (data == null || !data.isSuccess()) {
                showToastRes(R.string.load_data_fail);
                return;
            }
            if (data.getData() == null) {
                hideLoading();
                finishLoad(true);
                return;
            }
            ArrayList<OrderComissionItem> commissionList = data.getData().getData();
            if (commissionList == null || commissionList.size() < 1) {
                hideLoading();
                finishLoad(true);
                return;
            }
            if (adapter != null) {
                // Rows are added after the existing ones instead of replacing them.
                adapter.appendData(commissionList);
            }
            finishLoad(commissionList.size() < 20);
        }
        // Reached only when a response was handled fully; the early returns above either call
        // hideLoading themselves or leave the error page or toast in place.
        hideLoading();
    }

    private void hideLoading() {
        if (loadingHelper != null) {
            loadingHelper.showContent();
        }
    }
}
