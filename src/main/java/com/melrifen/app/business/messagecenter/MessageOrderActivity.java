/*
 * Shows the user's order messages as a paged list, always requesting station-message type 4
 * through MessageApi in pages of 20 and handling only task id 32 in the HTTP callbacks. initView2
 * builds the loading wrapper, and loadData(Bundle) builds the list and makes the first request
 * with the full-screen loading view. onRefresh restarts at page 1, onLoadMore takes the page
 * number from the adapter, and handleResult replaces the items for page 1 or appends them for
 * later pages, ending load-more after a short page. A tap marks an unread message read and opens
 * an order detail, shipping detail or order list screen chosen by the message's reminder type.
 */
package com.melrifen.app.business.messagecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseRefreshActivity;
import com.melrifen.app.business.messagecenter.adapter.MessageOrderAdapter;
import com.melrifen.app.business.messagecenter.api.MessageApi;
import com.melrifen.app.business.order.OrderListActivity;
import com.melrifen.app.business.order_detail.OrderDetailActivity;
import com.melrifen.app.business.order_detail.ShipDetailActivity;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.user.message.HomeMessageManager;
import com.melrifen.app.model.messagecenter.MessageOrderDataResult;
import com.melrifen.app.model.messagecenter.MessageOrderItem;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;

/**
 * Des: 消息中心-订单消息
 */

public class MessageOrderActivity extends BaseRefreshActivity implements View.OnClickListener {

    /**
     * The 1-based page number sent with the next request; answers are matched back through the
     * task's local object.
     */
    private int page = 1;
    private RecyclerView recyclerView;
    private MessageOrderAdapter adapter;

    private LoadingHelp loadingHelper;
    private MessageApi api;

    /**
     * Only the first load asks for the full-screen loading view; retry, refresh and load-more pass
     * false.
     */
    private void loadData(boolean showLoadingView) {
        if (loadingHelper != null && showLoadingView) {
            loadingHelper.showLoading();
        }

        // Created lazily once with instanceTag and reused; cancelled in onDestroy.
        if (api == null) {
            api = new MessageApi(this, instanceTag);
        }
        // Type 4 is fixed here and is the same value passed to markMessageRead in onItemClick; the
        // page size 20 must match handleResult and getPageCount.
        api.getStationMessageList(UserSession.getInstance().getUserId(), 4, page, 20, httpCallback);
    }

    private void initView() {
        if (getTopBar() != null) {
            getTopBar().setTitle(getString(R.string.message_center_order));
            getTopBar().setBackVisible(true);
        }

        refreshView = (XRefreshView) findViewById(R.id.v_refresh_view);

        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter starts with a null list and sends item taps to this activity.
        adapter = new MessageOrderAdapter(this, null, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected BaseRecyclerAdapter getRecyclerAdapter() {
        return adapter;
    }

    @Override
    protected boolean isMenuEnabled() {
        return false;
    }

    @Override
    protected void initView2(Bundle savedInstanceState) {
        loadingHelper = new LoadingHelp.Builder(this)
                .buildWithEmptyLayout(R.layout.layout_message_empty);
        loadingHelper.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                // Retry restarts from page 1 but passes false, so the error view stays until the
                // answer arrives.
                page = 1;
                loadData(false);
            }
        });
        View view = LayoutInflater.from(this).inflate(R.layout.activity_message_oa, null);
        setContentView(loadingHelper.wrapViewDefault(view));
    }

    @Override
    protected void onLoadMore(boolean isPullDown) {
        // The next page number comes from the adapter's count for a page size of 20, or 1 when
        // there is no adapter.
        page = adapter == null ? 1 : adapter.getPageCount(20);
        loadData(false);
    }

    @Override
    protected void onRefresh(boolean isSilence) {
        page = 1;
        loadData(false);
    }

    @Override
    public void finish() {
        // Every close through finish reports RESULT_OK to the launching screen.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from launched screens are only logged; nothing is reloaded.
        LogUtil.error("test",  "requestCode="+requestCode + " ,resultCode="+resultCode + " ,data=" + data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_item:
                onItemClick(v);
                break;
            // Both row layouts go to the same handler, which reads the item from the view's tag.
            case R.id.v_other_item:
                onItemClick(v);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (api != null) {
            // Pending list requests are cancelled once the activity is destroyed.
            api.cancelAll();
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult result) {
        super.onFailure(task, result);
        if (task == null) {
            return;
        }

        switch (task.getId()) {
            case 32:
                // Only a failure of a first-page request switches to the error view; later pages
                // keep the loaded list.
                int requestPage = (int) task.getLocalObj();
                if (loadingHelper != null && requestPage == 1) {
                    loadingHelper.showDefaultError();
                }
                break;
        }
    }

    @Override
    public void onNetUnavailable(boolean isCache, OKHttpTask task) {
        super.onNetUnavailable(isCache, task);
        if (task == null) {
            return;
        }

        switch (task.getId()) {
            case 32:
                int requestPage = (int) task.getLocalObj();
                // With no network, only a first-page request switches to the no-network view.
                if (loadingHelper != null && requestPage == 1) {
                    loadingHelper.showDefaultNoNet();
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
            case 32:
                int requestPage = (int) task.getLocalObj();
                // The requested page comes back with the task, so the answer is handled for the
                // page it was made for.
                handleResult(result, requestPage);
                break;
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        initView();

        // The first load shows the full-screen loading view.
        loadData(true);
    }

    /**
     * Ignores taps without a MessageViewHolder tag or item; a reminder type outside the cases
     * below only marks the message read.
     */
    private void onItemClick(View v) {
        if (v == null || v.getTag() == null) {
            return;
        }

        MessageOrderItem item;
        Object object = v.getTag();
        if (object instanceof MessageOrderAdapter.MessageViewHolder) {
            item = ((MessageOrderAdapter.MessageViewHolder) object).item;
        } else {
            return;
        }
        if (item == null) {
            return;
        }

        if (!item.isRead()) {
            HomeMessageManager.getInstance().markMessageRead(4, item.getMessageId());
        }

        // Open the screen that matches the reminder type.
        switch (item.getRemindType()) {
            case 1:
                // Reminder types 1, 3, 4 and 12 all open the order detail for the message's order
                // id.
                startActivity(OrderDetailActivity.intentForOrderId(this, item.getOrderId()));
                break;
            case 2:
                startActivity(ShipDetailActivity.createIntent(this, item.getOrderId()));
                break;
            case 3:
            case 4:
            case 12:
                startActivity(OrderDetailActivity.intentForOrderId(this, item.getOrderId()));
                break;
            case 116:
            case 117:
            case 118:
            case 119:
            case 120:
            case 121:
                // Types 116 to 121 open the order list with the fixed argument "0" instead of a
                // specific order.
                startActivity(OrderListActivity.createIntent(this, "0"));
                break;
            default:
                break;
        }
    }

    /**
     * Same decision table as the station-message list, except that an empty first page shows the
     * empty view and stops refresh without calling finishLoad(true).
     */
    private void handleResult(OKResponseResult result, int requestPage) {
        // A null result only stops load-more.
        if (result == null) {
            stopLoadMore();
            return;
        }
        MessageOrderDataResult data = (MessageOrderDataResult) result.resultObj;

        if (requestPage == 1) {
            if (data == null || !data.isSuccess()) {
                // 失败
                if (loadingHelper != null) {
                    // A failed first page shows the full-screen error view.
                    loadingHelper.showDefaultError();
                }
                stopLoadMore();
                return;
            } else if (data.getData() == null || data.getData().size() < 1) {
                // 没有数据
                if (loadingHelper != null) {
                    // Load-more stays enabled after an empty first page, so a pull-up can still
                    // request page 2.
                    loadingHelper.showDefaultEmpty();
                }
                stopRefresh();
                return;
            } else {
                ArrayList<MessageOrderItem> dataList = data.getData();
                if (adapter != null) {
                    adapter.replaceItems(dataList);
                }
                // Fewer than 20 items means the last page, so load-more is disabled.
                if (dataList.size() < 20) {
                    finishLoad(true);
                    if (loadingHelper != null) {
                        loadingHelper.showContent();
                    }
                    return;
                }
            }
        } else {
            if (data == null || !data.isSuccess()) {
                // 失败
                showToast(getString(R.string.load_data_fail));
                stopLoadMore();
                return;
            } else if (data.getData() == null) {
                // A null list on a later page stops load-more but leaves it enabled for another
                // try.
                showToast(getString(R.string.load_no_more_data));
                stopLoadMore();
                return;
            } else {
                ArrayList<MessageOrderItem> dataList = data.getData();
                if (dataList == null || dataList.size() < 1) {
                    showToast(getString(R.string.load_no_more_data));
                    // An empty later page ends loading: refresh stops, content stays visible and
                    // load-more is disabled.
                    stopRefresh();
                    if (loadingHelper != null) {
                        loadingHelper.showContent();
                    }
                    finishLoad(true);
                    return;
                } else {
                    if (adapter != null) {
                        // Later pages are appended after the existing items.
                        adapter.appendItems(dataList);
                    }
                    if (dataList.size() < 20) {
                        finishLoad(true);
                        if (loadingHelper != null) {
                            loadingHelper.showContent();
                        }
                        return;
                    }
                }
            }
        }
        // Reached only after a full page of 20, so load-more stays enabled.
        stopRefresh();
        if (loadingHelper != null) {
            loadingHelper.showContent();
        }
    }
}
