/*
 * Shows one tab of the order list: a paged RecyclerView of orders filtered by the status string
 * the hosting activity passes as an argument. requestData sends each load to the api with the
 * current page, and results come back through the inherited HTTP callbacks, where onSuccess routes
 * matching responses to handleResult. handleResult either replaces the list (load mode 1) or
 * appends to it, and judges from the row count whether more pages remain. A LoadingHelp wrapper
 * swaps the list area for loading, empty, error or no-network views when nothing is shown; a list
 * that already has orders only gets a toast.
 */
package com.melrifen.app.business.my_order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseRefreshFragment;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.my_order.adapter.MyOrderGoodsAdapter;
import com.melrifen.app.business.my_order.adapter.MyOrderListAdapter;
import com.melrifen.app.business.my_order.api.MyOrderListApi;
import com.melrifen.app.model.my_order.MyOrderData;
import com.melrifen.app.model.my_order.MyOrderGoods;
import com.melrifen.app.model.my_order.MyOrderResult;
import com.melrifen.app.prefs.AppDataPrefs;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;

public class MyOrderListFragment extends BaseRefreshFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private View tipView;
    private ImageView tipImage;
    private MyOrderListAdapter adapter;
    private MyOrderListApi api;

    /**
     * 1-based page sent with each request; onRefresh resets it to 1 and onLoadMore derives it from
     * the adapter's rows.
     */
    private int page = 1;
    /**
     * Set from the "status" argument in onCreate. onSuccess drops any response whose task carries
     * a different status, and only the "1" tab can show the tip banner.
     */
    private String statusType = "0";

    /////////////////////////////////////////////////////////////////////
    // Data Load Handle
    /////////////////////////////////////////////////////////////////////
    private void showErrorTip() {
        // An error keeps existing orders on screen and only shows a toast; the full-page error
        // view, which offers retry, is used only when there is nothing to keep.
        if (adapter != null && adapter.hasOrders()) {
            showToast(getStringValue(R.string.request_err));
        } else {
            if (loadingHelp != null) {
                loadingHelp.showDefaultError();
            }
        }
    }

    LoadingHelp loadingHelp;

    /**
     * The loading view covers the list only when showLoadingView is true, which is the first load;
     * refresh and load-more keep the list on screen. The api is created once and reused, so
     * onDestroy can cancel every pending request.
     */
    private void requestData(boolean showLoadingView) {
        if (showLoadingView) {
            if (loadingHelp != null) {
                loadingHelp.showLoading();
            }
        }
        if (api == null) {
            api = new MyOrderListApi(getActivity(), tag);
        }
        api.loadOrderList(UserSession.getInstance().getUserId(), statusType, page, httpCallback);
    }

    @Override
    public void loadData() {
        super.loadData();
        // Passes isFirstLoad as showLoadingView, so the covering loading view appears only when
        // the base class reports a first load.
        requestData(isFirstLoad());
    }

    private void openGoodsDetail(View v) {
        if (null == v) {
            return;
        }
        // A clicked goods row carries its view holder as the tag; any other tag is ignored.
        Object tag = v.getTag();
        if (!(tag instanceof MyOrderGoodsAdapter.GoodsViewHolder)) {
            return;
        }
        MyOrderGoods data = ((MyOrderGoodsAdapter.GoodsViewHolder) tag).goods;
        if (data == null){
            return;
        }

        String url = data.getGoodsUrl();
        // Navigation and the tracking event happen only while the activity is alive and the goods
        // item has a non-empty url.
        if (!AndroidUtil.isActivityFinishing(activity) && !TextUtils.isEmpty(url)) {
            EventTracker.trackOrderIncomeGoods();
            AppUrlNavigator.openUrl(activity, url);
        }
    }

    private void onMoreClick(View v) {
        if (null == v) {
            return;
        }
        Object tag = v.getTag();
        if (!(tag instanceof MyOrderListAdapter.SpreadResultViewHolder)) {
            return;
        }
        MyOrderListAdapter.SpreadResultViewHolder holder = (MyOrderListAdapter.SpreadResultViewHolder) tag;
        MyOrderData info = holder.data;
        if (info == null) {
            return;
        }
        if (adapter != null){
            // Passes the tapped order's holder and data to the adapter's refreshGoodsList; no
            // request is made here.
            adapter.refreshGoodsList(holder, info);
        }
    }

    // “复制订单号”事件
    private void copyOrderNumber(View v) {
        if (null == v) {
            return;
        }
        Object tag = v.getTag();
        if (!(tag instanceof MyOrderListAdapter.SpreadResultViewHolder)) {
            return;
        }
        MyOrderListAdapter.SpreadResultViewHolder holder = (MyOrderListAdapter.SpreadResultViewHolder) tag;
        MyOrderData data = holder.data;
        if (data == null){
            return;
        }
        String orderSn = data.getOrderSn();
        // A null or empty order number is skipped, so nothing blank is copied and no success toast
        // appears.
        if (TextUtils.isEmpty(orderSn)){
            return;
        }
        AndroidUtil.copyToClipboard(getActivity(), data.getOrderSn());
        showToastRes(R.string.order_detail_number_copy);
    }

    private void initViews(View view) {
        if (getTitleBar() != null) {
            getTitleBar().hideBar();
        }
        refreshView = view.findViewById(R.id.v_refresh_view);
        tipView = view.findViewById(R.id.v_tip);
        tipImage = view.findViewById(R.id.iv_tip);
        // The tip banner appears only on the status "1" tab and only while the stored flag is set.
        // Tapping it clears the flag in onClick, so it stays hidden on later visits.
        if (TextUtils.equals(statusType, "1") && AppDataPrefs.isMyOrderTipShown(getActivity())) {
            tipImage.setOnClickListener(this);
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }
        recyclerView = view.findViewById(R.id.rv_list);
        // createAdapter returns this field, so it holds null until initViews runs from createView.
        adapter = new MyOrderListAdapter(getActivity(), this, null);
        LinearLayoutManager manager = new LinearLayoutManager(
                getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return adapter;
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // 缺省页面
        loadingHelp = new LoadingHelp.Builder(getActivity())
                .buildWithEmptyLayout(R.layout.layout_my_order_empty);
        // 设置重新加载监听
        loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                // Retry goes through loadData with page unchanged, so it repeats the request for
                // the same page.
                loadData();
            }
        });

        View content = inflater.inflate(R.layout.activity_my_order_list, null);
        // Only the refresh container is wrapped, so the loading, empty, error and no-network
        // states replace the list area while the rest of the layout stays.
        loadingHelp.wrapViewDefault(content.findViewById(R.id.v_xrefresh_contain));

        initViews(content);
        return content;
    }

    @Override
    protected void onLoadMore(boolean isSilent) {
        if (adapter != null) {
            // The next page number comes from the adapter's rows with a page size of 10, the same
            // size handleResult uses to detect the last page.
            page = adapter.getPageCount(10);
            loadData();
        }
    }

    @Override
    protected void onRefresh(boolean isPullRefresh) {
        // Refresh always restarts from the first page.
        page = 1;
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_tip:
                // Clearing the stored flag keeps the banner from showing again, because initViews
                // checks that flag.
                AppDataPrefs.setMyOrderTipStatus(getActivity(), false);
                if (tipView != null) {
                    tipView.setVisibility(View.GONE);
                }
                break;
            case R.id.v_item:
                // 商品详情
                openGoodsDetail(v);
                break;
            case R.id.tv_more:
                LogUtil.error("test", "点击还有更多");
                onMoreClick(v);
                break;
            case R.id.tv_order_number:
                LogUtil.error("test", "复制订单号");
                copyOrderNumber(v);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The activity's adapter passes the tab position here, so statusType becomes "0", "1"
            // or "2".
            statusType = bundle.getString("status");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any shared loading dialog and cancels requests still pending through the
        // reused api.
        LoadingDialog.getInstance().dismissLoading();
        if (api != null) {
            api.cancelAll();
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult responseResult) {
        super.onFailure(task, responseResult);
        // Clears the refresh state first, then lets showErrorTip choose between a toast and the
        // full error view.
        resetRefreshState();
        showErrorTip();
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult responseResult) {
        super.onFinish(task, responseResult);
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onNetUnavailable(boolean isOnUiThread, OKHttpTask task) {
        super.onNetUnavailable(isOnUiThread, task);
        // With orders on screen only a toast appears; otherwise the list area shows the no-network
        // view.
        finishLoadAndDisablePullRefresh();
        if (adapter != null && adapter.hasOrders()){
            showToast(getStringValue(R.string.no_net_tip));
        } else {
            if (loadingHelp != null) {
                loadingHelp.showDefaultNoNet();
            }
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult responseResult) {
        super.onSuccess(task, responseResult);
        // Responses that arrive while the activity is finishing are dropped.
        if (AndroidUtil.isActivityFinishing(getActivity())) {
            return;
        }
        if (task == null) {
            return;
        }
        // Only tasks with id 1100 are handled here; tasks with other ids are ignored.
        if (task.getId() == 1100) {
            // A response whose second task object differs from statusType is dropped, so this tab
            // only shows orders of its own status.
            if (!TextUtils.equals((String) task.getObj2(), statusType)) {
                return;
            }
            // The task's first object is the load mode; handleResult treats 1 as a first-page load
            // and any other value as load-more.
            handleResult(responseResult, (Integer) task.getObj1());
        }
    }

    private void handleResult(OKResponseResult responseResult, int loadMode) {
        // A null response shows a toast without changing the loading view.
        if (responseResult == null) {
            resetRefreshState();
            showToast(getStringValue(R.string.request_err));
            return;
        }

        final MyOrderResult result = (MyOrderResult) responseResult.resultObj;
        // On a first-page load every failure ends in an error or empty view, since no earlier rows
        // are kept.
        if (loadMode == 1) {
            // 第一页：替换原有数据，无数据时显示空页面
            if (result == null || !result.isSuccess()) {
                showErrorTip();
                resetRefreshState();
                return;
            }
            if (result.getData() == null) {
                resetRefreshState();
                if (loadingHelp != null) {
                    loadingHelp.showDefaultEmpty();
                }
                return;
            }
            ArrayList<MyOrderData> data = result.getData();
            // An empty list is treated like missing data and shows the empty layout.
            if (data == null || data.size() < 1) {
                resetRefreshState();
                if (loadingHelp != null) {
                    loadingHelp.showDefaultEmpty();
                }
                return;
            }
            // 清除原有数据展示新数据
            if (adapter != null) {
                adapter.replaceOrders(data, recyclerView);
            }
            // Fewer than 10 rows marks the last page. For example, 7 rows calls
            // finishLoad(true), while a full 10 calls finishLoad(false).
            if (data.size() < 10) {// 数量不足一页
                stopRefreshing();
                finishLoad(true);
                if (loadingHelp != null) {
                    loadingHelp.showContent();
                }
                return;
            } else {
                finishLoad(false);
            }
        } else {
            // On load-more, a failure keeps the orders already shown, shows a toast and switches
            // back to content.
            if (result == null || !result.isSuccess()) {
                showToast(getStringValue(R.string.load_data_fail));
                if (loadingHelp != null) {
                    loadingHelp.showContent();
                }
                resetRefreshState();
                return;
            }
            if (result.getData() == null) {
                // Null data on a later page is reported as no more data, yet the load-more state
                // is only reset, not finished.
                showToast(getStringValue(R.string.load_no_more_data));
                if (loadingHelp != null) {
                    loadingHelp.showContent();
                }
                resetRefreshState();
                return;
            }
            ArrayList<MyOrderData> data = result.getData();
            if (data == null || data.size() < 1) {
                // An empty later page ends paging: finishLoad(true) marks that nothing more
                // remains.
                stopRefreshing();
                finishLoad(true);
                if (loadingHelp != null) {
                    loadingHelp.showContent();
                }
                return;
            }
            // 添加新数据
            if (adapter != null) {
                adapter.appendOrders(data, recyclerView);
            }
            // For example, 4 appended rows pass true and end paging, while 10 rows pass false and
            // allow another page.
            finishLoad(data.size() < 10);
        }
        // Reached after a full first page or any non-empty later page; both end the refresh and
        // show the list.
        stopRefreshing();
        if (loadingHelp != null) {
            loadingHelp.showContent();
        }
    }

}
