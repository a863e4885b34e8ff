/*
 * Lists the user's return and after-sale records page by page, opened through a deep link whose
 * intent is marked as needing login. initView2 wraps the layout in a LoadingHelp that can show
 * empty, error or no-network states, and its retry re-requests the current page. loadData then
 * sets up the list and fires the first request. Pull-to-refresh resets pageNo to 1, load-more asks
 * the adapter for the next page, and both go through initData. handleListResult replaces rows on
 * page 1 and appends them otherwise, ending loading when a page has fewer than 10 records. Row
 * clicks arrive in onClick with the row's SpreadResultViewHolder as the view tag.
 */
package com.melrifen.app.business.refund;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseRefreshActivity;
import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.business.jump.links.JumpLoginRules;
import com.melrifen.app.business.jump.spec.AppDeepLink;
import com.melrifen.app.business.refund.adapter.ReturnListAdapter;
import com.melrifen.app.business.refund.api.RefundApi;
import com.melrifen.app.model.refund.ReturnListData;
import com.melrifen.app.model.refund.ReturnListResult;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.List;

public class AfterSaleListActivity extends BaseRefreshActivity implements View.OnClickListener{
    private RecyclerView recyclerView;
    private ReturnListAdapter adapter;
    private LoadingHelp loadingHelp;
    private RefundApi refundApi;
    /**
     * The page sent by the next request. A value of 1 also makes handleListResult replace the rows
     * rather than append to them.
     */
    private int pageNo = 1;

    @AppDeepLink("/mine/aftersales")
    public static Intent intentForLink(@NonNull Context context) {
        Intent intent = new Intent(context, AfterSaleListActivity.class);
        JumpLoginRules.setNeedLogin(context, intent);
        return intent;
    }

    @Override
    protected void initView2(Bundle savedInstanceState) {
        loadingHelp = new LoadingHelp.Builder(this).buildWithEmptyLayout(R.layout.layout_after_sale_empty);
        loadingHelp.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                initData();
            }
        });
        // The wrapped layout becomes the content view, so the empty, error and no-network states
        // can cover the list; the empty state uses layout_after_sale_empty.
        setContentView(loadingHelp.inflateAndWrapDefault(R.layout.activity_my_focus));
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        initView();
        initData();
    }

    private void initView() {
        if (null != getTopBar()) {
            getTopBar().setTitle("\u9000\u6b3e/\u552e\u540e");
        }
        // Fills the refreshView field inherited from BaseRefreshActivity rather than a field of
        // this class.
        refreshView = (XRefreshView) findViewById(R.id.v_refresh_view);

        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new ReturnListAdapter(this, this, null);
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        if (null == refundApi) {
            // Created once, on first use, with this screen's instanceTag; onDestroy cancels its
            // requests through cancelAll.
            refundApi = new RefundApi(this, instanceTag);
        }
        refundApi.getReturnList(UserSession.getInstance().getUserId(), pageNo, httpCallback);
    }

    @Override
    protected BaseRecyclerAdapter getRecyclerAdapter() {
        return adapter;
    }

    @Override
    protected boolean isMenuEnabled() {
        return true;
    }

    @Override
    protected void onLoadMore(boolean isPullDown) {
        // The next page comes from how many records the adapter holds at a page size of 10.
        // handleListResult uses the same size to detect the last page.
        pageNo = adapter.getPageCount(10);
        initData();
    }

    @Override
    protected void onRefresh(boolean inited) {
        // A refresh always restarts at page 1, so the reply replaces every row instead of
        // appending to them.
        pageNo = 1;
        initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.v_tomall:
                openApplyForSale(view);
                break;
            case R.id.v_todetail: // 进入商品详情
                openGoodsDetail(view);
                break;
        }
    }

    private void openApplyForSale(View view) {
        if (null == view) {
            return;
        }
        Object obj = view.getTag();
        // Only tags holding a SpreadResultViewHolder with data lead anywhere; any other tag makes
        // the click do nothing.
        if ((obj instanceof ReturnListAdapter.SpreadResultViewHolder)) {
            ReturnListAdapter.SpreadResultViewHolder holder = (ReturnListAdapter.SpreadResultViewHolder) obj;
            ReturnListData goodsInfo = holder.data;
            if (null == goodsInfo) {
                return;
            }
            // A record is an application already, so state 2 (the order goods' 退款中) opens its
            // progress; ApplyForSaleActivity opens the apply form only for 1.
            startActivity(ApplyForSaleActivity.createIntent(this, goodsInfo.getRecId(), goodsInfo.getOrderId(), 2));
        }
    }

    private void openGoodsDetail(View view) {
        if (null == view) {
            return;
        }
        Object obj = view.getTag();
        if ((obj instanceof ReturnListAdapter.SpreadResultViewHolder)) {
            ReturnListAdapter.SpreadResultViewHolder holder = (ReturnListAdapter.SpreadResultViewHolder) obj;
            ReturnListData goodsInfo = holder.data;
            if (null == goodsInfo) {
                return;
            }
            // Opens the detail screen for the goods id carried by the tapped record.
            startActivity(GoodsDetailActivity.createIntent(this, goodsInfo.getGoodsId()));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loading dialog comes from a shared instance, so it is dismissed here to keep it from
        // outliving the screen; pending requests are cancelled too.
        LoadingDialog.getInstance().dismissLoading();
        if (null != refundApi) {
            refundApi.cancelAll();
        }
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult errorResult) {
        super.onFailure(task, errorResult);
        LoadingDialog.getInstance().dismissLoading();
        if (null != loadingHelp) {
            // The error state is shown for any failed request, a load-more page included.
            loadingHelp.showDefaultError();
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onNetUnavailable(boolean isNetUnavailable, OKHttpTask task) {
        super.onNetUnavailable(isNetUnavailable, task);
        LoadingDialog.getInstance().dismissLoading();
        if (null != loadingHelp) {
            loadingHelp.showDefaultNoNet();
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult okResponseResult) {
        // The dialog is dismissed before anything else, so it closes even when the task is null.
        LoadingDialog.getInstance().dismissLoading();
        super.onSuccess(task, okResponseResult);
        if (null == task) {
            return;
        }
        switch (task.getId()) {
            // Only this task id is handled; replies for any other id are ignored.
            case 2708:
                handleListResult(okResponseResult);
                break;
            default:
                break;
        }
    }

    private void handleListResult(OKResponseResult okResponseResult) {
        if (null == okResponseResult) {
            toast(getString(R.string.load_data_fail));
            stopLoadMore();
            return;
        }
        // The cast assumes the reply for this task id was built as a ReturnListResult.
        ReturnListResult result = (ReturnListResult) okResponseResult.resultObj;
        if (null == result || !result.isSuccess()) {
            toast(getString(R.string.load_data_fail));
            stopLoadMore();
        } else {
            List<ReturnListData> data = result.getData();
            if (pageNo == 1) {
                if (null == data || data.size() < 1) {
                    if (null != loadingHelp) {
                        loadingHelp.showDefaultEmpty();
                    }
                    // An empty first page ends loading and returns before showLoadedContent, so
                    // the empty layout stays visible.
                    finishLoad(true);
                    return;
                } else {
                    if (null != adapter) {
                        adapter.setData(data);
                    }
                    // A first page of 10 records gives finishLoad(false), so more may follow; a
                    // first page of 7 gives finishLoad(true).
                    finishLoad(data.size() < 10);
                }
            } else {
                // A null list on a later page is treated as a failure, but the rows already loaded
                // stay on screen.
                if (null == data) {
                    toast(getString(R.string.load_data_fail));
                    stopLoadMore();
                    showLoadedContent();
                    return;
                } else if (data.size() < 1) {
                    showLoadedContent();
                    finishLoad(true);
                    return;
                } else {
                    if (null != adapter) {
                        adapter.addData(data);
                    }
                    finishLoad(data.size() < 10);
                }
            }
            showLoadedContent();
        }
    }

    private void showLoadedContent() {
        if (null != loadingHelp) {
            loadingHelp.showContent();
        }
    }

}
