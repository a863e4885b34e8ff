/*
 * Shows a paged list of order commissions for the logged-in user, with a header of totals and up
 * to three per-period sums, switchable across three tabs. createView wraps the inflated layout in
 * a LoadingManager, builds the views and starts loading page 1. loadOrders sends the request with
 * currentPage and currentTab, and the shared httpCallback brings a success back through onSuccess
 * into handleOrderResult. currentPage and currentTab are shared state: a refresh or tab switch
 * resets the page to 1, and handleOrderResult advances it only while pages remain. The blocking
 * dialog opened by loadOrders is dismissed in the network callbacks and on detach.
 */
package com.melrifen.app.business.my_commission.fragment;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseRefreshFragment;
import com.melrifen.app.business.login.manager.LoginManager;
import com.melrifen.app.model.commission.CommissionInfo;
import com.melrifen.app.model.commission.OrderComission;
import com.melrifen.app.model.commission.OrderComissionData;
import com.melrifen.app.model.commission.OrderComissionItem;
import com.melrifen.base.ui.loading.LoadingManager;
import com.melrifen.base.utils.CommonUtils;
import com.melrifen.base.utils.LoadingDialogManager;
import com.melrifen.base.utils.LogUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;

/**
 * 订单佣金
 */
public class OrderComFragment extends BaseRefreshFragment implements View.OnClickListener {

    /**
     * 当前选中的Tab
     */
    private int currentTab = 0;

    /**
     * 订单查询页
     */
    private int currentPage = 1;

    /**
     * The three tab labels; onClick maps them to tabs 0, 1 and 2, and updateTabColors recolours
     * them so that only the selected one takes the highlight colour.
     */
    private TextView totalTab;
    private TextView firstTab;
    private TextView secondTab;

    private RecyclerView orderRecyclerView;
    /**
     * Adapter for the order rows; initViews creates it only when the activity is not finishing, so
     * it may stay null and its uses are guarded.
     */
    private com.melrifen.app.business.my_commission.adapter.OrderCommissionAdapter orderAdapter;
    /**
     * Header holding the totals; it is inflated separately and attached to the list in
     * onRefreshReady through XRefreshHelper.
     */
    private View headView;

    /**
     * 总佣金
     */
    private View totalCommissionContainer;

    /**
     * The title text depends on currentTab: tab 0 uses the commission_total string, and tabs 1 and
     * 2 use commission_summation.
     */
    private TextView commissionTitle;
    private TextView totalCommissionValue;
    /**
     * switchTab shows commissionContainer and divider only for tab 0, and handleOrderResult hides
     * the container when the response has no info list. Only a later switch to tab 0 shows it
     * again.
     */
    private View commissionContainer;
    private View divider;

    /**
     * 当前月佣金
     */
    private TextView currentMonthText;
    /**
     * This value and the two text/value pairs below show up to three entries from the info list,
     * in list order.
     */
    private TextView currentMonthValue;
    private TextView firstCommissionText;
    private TextView firstCommissionValue;
    private TextView secondCommissionText;
    private TextView secondCommissionValue;

    /**
     * Wraps the main layout so it can swap between content, error and no-network states; its retry
     * reloads the current page without the dialog.
     */
    private LoadingManager loadingManager;

    /**
     * Request helper created with the fragment's tag; onDestroy cancels and nulls it, and
     * loadOrders recreates it when it is null.
     */
    private com.melrifen.app.business.my_commission.api.OrderCommissionApi orderLoader;
    /**
     * Shown in place of the refresh view when the first page reports a count below 1 or an empty
     * item list.
     */
    private View emptyView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built before inflation so that the retry listener and wrapContent can use it.
        loadingManager = new LoadingManager.LoadingManagerBuilder(getActivity())
                .build();

        loadingManager.setRetryListener(new LoadingManager.LoadingRetryListener() {
            @Override
            public void onRetry() {
                // Retries with the current page and no blocking dialog, since the error view
                // already covers the content.
                loadOrders(false);
            }
        });

        orderLoader = new com.melrifen.app.business.my_commission.api.OrderCommissionApi(getActivity(), tag);

        View mainView = inflater.inflate(R.layout.fragment_order_commission, null);

        // The wrapper returned here replaces mainView, so the fragment's root is the wrapper and
        // not the bare layout.
        mainView = loadingManager.wrapContent(mainView);

        initViews(mainView);
        // Content is shown at once; the first load then uses the blocking dialog rather than a
        // loading state.
        loadingManager.showContent();

        // First request: page 1 of tab 0, with the dialog.
        loadOrders(true);

        return mainView;
    }

    @Override
    protected void onRefresh(boolean pullToRefresh) {
        // Resetting to page 1 makes handleOrderResult take its first-page branch and replace the
        // adapter data.
        currentPage = 1;
        loadOrders(false);
    }

    @Override
    protected void onLoadMore(boolean isSilent) {
        // Loads whatever page currentPage holds; handleOrderResult already advanced it after the
        // previous page, so this fetches the next one.
        if (null != orderAdapter) {
            loadOrders(false);
        }
    }

    @Override
    protected void onRefreshReady() {
        // The header is attached here, after initViews has created both the adapter and headView.
        com.melrifen.app.common.view.xrefreshview.XRefreshHelper.attachItemView(orderRecyclerView, orderAdapter, headView);
    }

    @Override
    protected com.andview.refreshview.recyclerview.BaseRecyclerAdapter createAdapter() {
        // May return null when initViews skipped creating the adapter.
        return orderAdapter;
    }

    @Override
    public void onDestroy() {
        // Cancelling pending requests keeps their callbacks from reaching this fragment after
        // destruction; nulling the helper makes a later loadOrders build a fresh one.
        super.onDestroy();
        if (null != orderLoader) {
            orderLoader.cancelAll();
            orderLoader = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dismissed here as well so that a dialog opened by loadOrders does not outlive the
        // fragment's attachment.
        LoadingDialogManager.getInstance().dismiss();
    }

    @Override
    public void onFailure(OKHttpTask httpTask, OKResponseResult responseResult) {
        super.onFailure(httpTask, responseResult);
        LoadingDialogManager.getInstance().dismiss();
        if (null != loadingManager) {
            // Any failure, on the first page or a later one, switches the whole content to the
            // error view, whose retry calls loadOrders.
            loadingManager.showError();
        }
    }

    @Override
    public void onFinish(OKHttpTask httpTask, OKResponseResult responseResult) {
        super.onFinish(httpTask, responseResult);
        LoadingDialogManager.getInstance().dismiss();
    }

    @Override
    public void onNetUnavailable(boolean isNetAvailable, OKHttpTask task) {
        super.onNetUnavailable(isNetAvailable, task);
        LoadingDialogManager.getInstance().dismiss();
        if (null != loadingManager) {
            // Passes the no-network tip with null as the second argument and 0 as the last.
            loadingManager.showNoNetWithIcon(getResString(R.string.no_net_tip), null, 0);
        }
    }

    @Override
    public void onSuccess(OKHttpTask httpTask, OKResponseResult responseResult) {
        // Dismissed before the base handler runs, so the dialog closes whatever the task id.
        LoadingDialogManager.getInstance().dismiss();
        super.onSuccess(httpTask, responseResult);
        if (null == httpTask) {
            return;
        }

        // Only task id 810 is handled; other ids get just the dismissal and the base handling.
        switch (httpTask.getId()) {
            case 810:
                // 获取订单佣金
                handleOrderResult(responseResult, currentPage);
                break;
        }
    }

    /**
     * 处理订单佣金
     */
    private void handleOrderResult(OKResponseResult result, int pageNo) {
        // Splits on pageNo: page 1 replaces the list and fills the header, and any other page
        // appends items. Both branches then share the paging step at the end. A null result
        // returns without stopping the refresh indicator.
        if (null == result) {
            return;
        }
        // resultObj is cast without a type check, so the request must be parsed into
        // OrderComissionData.
        OrderComissionData data = (OrderComissionData) result.resultObj;
        if (1 == pageNo) {
            // On the first page, a failed or missing response replaces the content with the error
            // view. On later pages it only shows a toast, so the rows already loaded stay visible.
            if (null == data || !data.isSuccess()) {
                stopRefresh();
                if (null != loadingManager) {
                    loadingManager.showError();
                }
                return;
            }
            // A count below 1 makes the empty view replace the list. The loading manager still
            // shows content, because the empty view lies inside the wrapped layout.
            if (null == data.getData() || data.getData().getCount() < 1) {
                emptyView.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.GONE);
                stopRefresh();
                if (null != loadingManager) {
                    loadingManager.showContent();
                }
                return;
            } else {
                emptyView.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
            }

            OrderComission orderComission = data.getData();
            if (null == orderComission) {
                return;
            }
            ArrayList<OrderComissionItem> orderComissionItemList = orderComission.getData();
            // An empty item list also shows the empty view, but unlike the count check above it
            // neither stops the refresh nor calls showContent.
            if (null == orderComissionItemList || orderComissionItemList.size() < 1) {
                emptyView.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.GONE);
                return;
            } else {
                emptyView.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
            }

            // The total row is shown only when totalMoney is non-empty, and it is formatted with
            // the common_price string.
            if (!TextUtils.isEmpty(orderComission.getTotalMoney())) {
                totalCommissionContainer.setVisibility(View.VISIBLE);
                totalCommissionValue.setText(getFormatString(R.string.common_price, orderComission.getTotalMoney()));
            } else {
                totalCommissionContainer.setVisibility(View.GONE);
            }

            if (currentTab == 0) {
                commissionTitle.setText(getResString(R.string.commission_total));
            } else {
                commissionTitle.setText(getResString(R.string.commission_summation));
            }

            ArrayList<CommissionInfo> commissionInfoList = orderComission.getInfo();
            if (null != commissionInfoList && commissionInfoList.size() > 0) {
                CommissionInfo commissionInfo = commissionInfoList.get(0);
                if (null != commissionInfo) {
                    // The span covers exactly the time part: for a time of length 7, characters 0
                    // to 7 are coloured and the appended suffix keeps its normal colour.
                    String dateString = commissionInfo.getTime() + getResString(R.string.commission_common_sum_time);
                    if (!TextUtils.isEmpty(commissionInfo.getTime())) {
                        currentMonthText.setText(buildHighlightedText(dateString, 0, commissionInfo.getTime().length()));
                    }
                    currentMonthValue.setText(getFormatString(R.string.common_price, commissionInfo.getMoney()));
                }
                // The second and third entries fill the comparison rows only when the list is long
                // enough; with one entry, only the current-month row is set.
                if (commissionInfoList.size() > 1) {
                    CommissionInfo commissionInfo2 = commissionInfoList.get(1);
                    if (null != commissionInfo2) {
                        firstCommissionText.setText(commissionInfo2.getTime());
                        firstCommissionValue.setText(getFormatString(R.string.common_price, commissionInfo2.getMoney()));
                    }
                }
                if (commissionInfoList.size() > 2) {
                    CommissionInfo commissionInfo3 = commissionInfoList.get(2);
                    if (null != commissionInfo3) {
                        secondCommissionText.setText(commissionInfo3.getTime());
                        secondCommissionValue.setText(getFormatString(R.string.common_price, commissionInfo3.getMoney()));
                    }
                }
            } else {
                commissionContainer.setVisibility(View.GONE);
            }

            // A page shorter than the 20 requested means no more pages; for example, 13 items sets
            // no-more-data to true.
            setNoMoreData(orderComissionItemList.size() < 20);

            if (null != orderAdapter) {
                // setData replaces earlier rows, which a refresh or tab switch needs because both
                // restart at page 1.
                orderAdapter.setData(orderComissionItemList);
            }

        } else {
            if (null == data || !data.isSuccess()) {
                showToast(getResString(R.string.load_data_fail));
                return;
            }
            if (null == data.getData() || data.getData().getCount() < 1) {
                // A later page with a count below 1 stops the load-more indicator and ends paging.
                stopLoadMore();
                if (null != loadingManager) {
                    loadingManager.showContent();
                }
                setNoMoreData(true);
                return;
            }

            OrderComission orderComission = data.getData();
            if (null == orderComission) {
                return;
            }
            ArrayList<OrderComissionItem> orderComissionItemList = orderComission.getData();
            if (null == orderComissionItemList || orderComissionItemList.size() < 1) {
                if (null != loadingManager) {
                    loadingManager.showContent();
                }
                stopLoadMore();
                setNoMoreData(true);
                return;
            }

            if (null != orderAdapter) {
                // appendData adds after the existing rows, keeping the earlier pages.
                orderAdapter.appendData(orderComissionItemList);
            }

            setNoMoreData(orderComissionItemList.size() < 20);
        }

        // Paging advances only while currentPage is below the server's totalPage. With totalPage
        // 3, a response for page 1 moves currentPage to 2, and a response for page 3 marks no more
        // data. A page past totalPage changes nothing here.
        if (currentPage < data.getData().getTotalPage()) {
            currentPage++;
            stopLoadMore();
        } else if (currentPage == data.getData().getTotalPage()) {
            LogUtil.log("test", "page=" + currentPage);
            setNoMoreData(true);
        }

        // Restores the content after a success, replacing an earlier error or no-network state.
        if (null != loadingManager) {
            loadingManager.showContent();
        }
    }

    @Override
    public void onClick(View view) {
        // Tab 0 shows the per-period block and tabs 1 and 2 hide it; loadOrders also sends the tab
        // index to the server as a request parameter.
        switch (view.getId()) {
            case R.id.tv_total:
                switchTab(true, 0);
                break;
            case R.id.tv_first:
                switchTab(false, 1);
                break;
            case R.id.tv_second:
                switchTab(false, 2);
                break;
        }
    }

    /**
     * 高亮显示
     */
    private CharSequence buildHighlightedText(String value, int start, int end) {
        // A null value becomes an empty string, but the span range must still fit the text or
        // setSpan throws. The only caller passes a range inside its string.
        if (null == value) {
            value = "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(value);
        // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at the span's end take the colour, while
        // text inserted at its start does not.
        builder.setSpan(new ForegroundColorSpan(JXSGApplication.getInstance().getColor(R.color.pink)), start, end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * 初始化HeadView
     */
    private void initHeadView(RecyclerView recyclerView) {
        // Inflated with the list as parent but not attached, so the header gets the list's layout
        // params and is added by XRefreshHelper.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_commission_head, recyclerView, false);

        // Every header field comes from headView, so these lookups must run after inflation and
        // before any response reaches handleOrderResult.
        totalCommissionContainer = headView.findViewById(R.id.v_commission_total);
        commissionTitle = (TextView) headView.findViewById(R.id.tv_commission);
        totalCommissionValue = (TextView) headView.findViewById(R.id.tv_commission_total);

        commissionContainer = headView.findViewById(R.id.v_commission);
        divider = headView.findViewById(R.id.v_line);
        currentMonthText = (TextView) headView.findViewById(R.id.tv_current_month);
        currentMonthValue = (TextView) headView.findViewById(R.id.tv_current_month_value);
        firstCommissionText = (TextView) headView.findViewById(R.id.tv_commission_first);
        firstCommissionValue = (TextView) headView.findViewById(R.id.tv_commission_first_value);
        secondCommissionText = (TextView) headView.findViewById(R.id.tv_commission_second);
        secondCommissionValue = (TextView) headView.findViewById(R.id.tv_commission_second_value);
    }

    /**
     * 初始化View
     */
    private void initViews(View mainView) {
        if (null != getTitleBar()) {
            getTitleBar().hide();
        }
        totalTab = (TextView) mainView.findViewById(R.id.tv_total);
        firstTab = (TextView) mainView.findViewById(R.id.tv_first);
        secondTab = (TextView) mainView.findViewById(R.id.tv_second);

        totalTab.setOnClickListener(this);
        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);

        // Colours tab 0 at start-up, before any click.
        updateTabColors(currentTab);

        // refreshView is the base class field; assigning it here lets the base refresh logic and
        // this class's visibility changes use the same view.
        refreshView = (XRefreshView) mainView.findViewById(R.id.v_order_commission_refresh);
        orderRecyclerView = (RecyclerView) mainView.findViewById(R.id.rv_order);

        // When the activity is finishing, the adapter, header and empty view are not created.
        if (!CommonUtils.isActivityFinishing(getActivity())) {
            orderAdapter = new com.melrifen.app.business.my_commission.adapter.OrderCommissionAdapter(getActivity(), this, null);
            orderRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                    false));
            orderRecyclerView.setAdapter(orderAdapter);
            // The header is inflated against the list so that it gets the list's layout params.
            initHeadView(orderRecyclerView);
            emptyView = mainView.findViewById(R.id.v_empty);
        }
    }

    /**
     * 切换Tab
     */
    private void switchTab(boolean showTotalCommission, int tab) {
        // Both the list and the empty view are hidden until the new tab's first page arrives and
        // handleOrderResult shows one of them.
        emptyView.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        commissionContainer.setVisibility(showTotalCommission ? View.VISIBLE : View.GONE);
        divider.setVisibility(showTotalCommission ? View.VISIBLE : View.GONE);
        currentTab = tab;
        if (null != orderAdapter) {
            orderAdapter.setTabType(currentTab);
        }
        // The page is reset before the request, so the new tab starts at page 1 and its response
        // takes the first-page branch. Pending requests of the old tab are cancelled first.
        currentPage = 1;
        updateTabColors(currentTab);
        if (null != orderLoader) {
            orderLoader.cancelAll();
        }
        loadOrders(true);
    }

    /**
     * 更新Tab显示颜色
     */
    private void updateTabColors(int currentTab) {
        // Exactly one tab takes the highlight colour; any value other than 0, 1 or 2 leaves the
        // colours unchanged.
        switch (currentTab) {
            case 0:
                totalTab.setTextColor(0xfffd5e89);
                firstTab.setTextColor(0xff333333);
                secondTab.setTextColor(0xff333333);
                break;
            case 1:
                totalTab.setTextColor(0xff333333);
                firstTab.setTextColor(0xfffd5e89);
                secondTab.setTextColor(0xff333333);
                break;
            case 2:
                totalTab.setTextColor(0xff333333);
                firstTab.setTextColor(0xff333333);
                secondTab.setTextColor(0xfffd5e89);
                break;
        }
    }

    /**
     * 加载订单佣金
     */
    private void loadOrders(boolean showLoading) {
        // Recreated here after onDestroy has nulled it, so a late retry still has a helper.
        if (null == orderLoader) {
            orderLoader = new com.melrifen.app.business.my_commission.api.OrderCommissionApi(getActivity(), tag);
        }
        if (showLoading) {
            // Passes false as the second argument to show.
            LoadingDialogManager.getInstance().show(getActivity(), false);
        }
        // Every value is sent as a string: currentPage, "1", currentTab and the page size "20",
        // which the size-below-20 checks in handleOrderResult depend on. The response arrives on
        // httpCallback and ends in onSuccess, onFailure or onNetUnavailable.
        orderLoader.loadCommissionList(LoginManager.getInstance().getUserId(),
                currentPage + "", "1", currentTab + "", "20", httpCallback);
    }

}
