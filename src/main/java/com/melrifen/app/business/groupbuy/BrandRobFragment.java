/*
 * Shows a paged, pull-to-refresh list of brand flash sales, with back and share buttons in its
 * header. createView wraps the content in a LoadingHelp that switches between loading, content,
 * empty, error and no-network states. Initial load, retry, refresh, load-more and sale expiry all
 * go through requestData with the current page index. Replies arrive through the base fragment's
 * HTTP callbacks; those with task id 1811 are parsed as BrandSeckillResult, and handleResult
 * either replaces the list (page 1) or appends to it. Tapping a row opens the detail screen for
 * that sale's id.
 */
package com.melrifen.app.business.groupbuy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.base.fragment.BaseRefreshFragment;
import com.melrifen.app.business.groupbuy.adapter.BrandSeckillAdapter;
import com.melrifen.app.business.groupbuy.api.GroupBuyApi;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.common.share.ShareController;
import com.melrifen.app.common.share.ShareUtil;
import com.melrifen.app.common.view.StatusBarView;
import com.melrifen.app.model.groupbuy.BrandSeckill;
import com.melrifen.app.model.groupbuy.BrandSeckillResult;
import com.melrifen.base.ui.loading.LoadingHelp;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.util.ArrayList;

/**
 * 品牌秒杀
 */
public class BrandRobFragment extends BaseRefreshFragment implements View.OnClickListener, BrandSeckillAdapter.SeckillExpireListener {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private GroupBuyApi groupBuyApi;

    private LoadingHelp loadingHelper;//页面加载相关的
    /**
     * Pages are numbered from 1. onRefresh and onExpired reset to 1, and handleResult treats
     * page 1 as a replacement rather than an append.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    private ShareController shareController;
    private BrandSeckillAdapter adapter;

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The retry button of the error and no-network pages reloads with the full-page loading
        // state, using whatever pageIndex is current.
        loadingHelper = new LoadingHelp.Builder(getActivity())
                .buildWithEmptyLayout(R.layout.layout_brand_rob_empty);
        loadingHelper.setReloadListener(new LoadingHelp.ReloadListener() {
            @Override
            public void onRetry() {
                requestData(true);
            }
        });
        View contentView = View.inflate(getActivity(), R.layout.fragment_brand_rob, null);
        // Only the v_page_content area is swapped for loading, empty and error pages; the header
        // outside it stays usable.
        loadingHelper.wrapViewDefault(contentView.findViewById(R.id.v_page_content));
        initViews(contentView);
        return contentView;
    }

    private void initViews(View contentView) {
        StatusBarView statusBarView = contentView.findViewById(R.id.v_status_bar);
        statusBarView.setLifecycleOwner(getVisibleOwner());
        bindHeaderClicks(contentView);

        recyclerView = contentView.findViewById(R.id.rv_list);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // refreshView is not declared in this class; it is assigned here so the base refresh logic
        // can drive the pull-to-refresh control.
        refreshView = contentView.findViewById(R.id.v_refresh_view);
        // The fragment is passed twice: once as click listener for rows and once as the listener
        // told when a sale expires.
        adapter = new BrandSeckillAdapter(getActivity(), this, this);
        recyclerView.setAdapter(adapter);
    }

    private void bindHeaderClicks(@NonNull View contentView) {

        contentView.findViewById(R.id.iv_back).setOnClickListener((view -> {
            activity.onBackPressed();
        }));

        contentView.findViewById(R.id.iv_share).setOnClickListener(v -> {
            share();
        });
    }

    @Override
    protected void loadData() {
        requestData(true);
    }

    /**
     * isAnimation true covers the list with the loading page; load-more and expiry pass false so
     * the current list stays visible. The API object is created once and reused, which lets
     * onDestroy cancel every request it started.
     */
    private void requestData(boolean isAnimation) {
        if (isAnimation) {
            loadingHelper.showLoading();
        }
        if (null == groupBuyApi) {
            groupBuyApi = new GroupBuyApi(getActivity(), tag);
        }
        groupBuyApi.requestBrandSeckills(pageIndex, httpCallback);
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return adapter;
    }

    /**
     * Passing null empties the adapter; called on detach so no stale rows remain if the fragment
     * is attached again.
     */
    public void clearAdapter() {
        if (adapter != null) {
            adapter.replaceData(null);
        }
    }

    /**
     * The controller is created on first use and kept for later shares.
     */
    protected void share() {
        if (shareController == null) {
            shareController = new ShareController(activity, this);
        }
        shareController.share("16");
    }

    @Override
    protected void onLoadMore(boolean needChangePage) {
        // The next page number comes from the adapter, based on how many items it holds and
        // pageSize.
        pageIndex = adapter.pageCount(pageSize);
        requestData(false);
    }

    @Override
    protected void onRefresh(boolean needChangePage) {
        pageIndex = 1;
        requestData(true);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.v_rob) {
            openBrandDetail(view);
        }
    }

    /**
     * The row's tag must be the adapter's BrandViewHolder; any other tag, or a holder with no
     * seckill, makes the tap do nothing.
     */
    private void openBrandDetail(View view) {
        if (view == null) {
            return;
        }
        Object tag = view.getTag();
        if (tag instanceof BrandSeckillAdapter.BrandViewHolder) {
            BrandSeckill data = ((BrandSeckillAdapter.BrandViewHolder) tag).seckill;
            if (data != null) {
                startActivity(BrandSeckillDetailActivity.newIntent(getActivity(), data.getSId()));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (groupBuyApi != null) {
            groupBuyApi.cancelAll();
        }
        // Cancels pending list requests so no callbacks reach a destroyed fragment, then resets
        // shared share state.
        ShareUtil.resetShare();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        clearAdapter();
    }

    @Override
    public void onExpired() {
        // Going back to page 1 makes handleResult replace the whole list, dropping the expired
        // sale along with any later pages.
        pageIndex = 1;
        requestData(false);
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult response) {
        super.onFailure(task, response);
        LoadingDialog.getInstance().dismissLoading();
        if (task == null) {
            return;
        }
        // For the list request, the full-page error is shown only while nothing is listed;
        // otherwise rows stay visible and a toast is shown. Every other task id just shows a
        // toast.
        if (task.getId() == 1811) {
            if (adapter.isEmpty()) {
                loadingHelper.showDefaultError();
            } else {
                showToast(getStringValue(R.string.request_err));
            }
        } else {
            showToast(getStringValue(R.string.request_err));
        }
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult response) {
        super.onFinish(task, response);
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onNetUnavailable(boolean wifiIsEnable, OKHttpTask task) {
        super.onNetUnavailable(wifiIsEnable, task);
        LoadingDialog.getInstance().dismissLoading();
        if (task == null) {
            return;
        }
        // Same split as onFailure: the no-network page is shown only when the list is empty,
        // otherwise only a toast.
        if (task.getId() == 1811) {
            if (adapter.isEmpty()) {
                loadingHelper.showDefaultNoNet();
            } else {
                showToast(getStringValue(R.string.no_net_tip));
            }
        } else {
            showToast(getStringValue(R.string.no_net_tip));
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult response) {
        LoadingDialog.getInstance().dismissLoading();
        super.onSuccess(task, response);
        if (task == null) {
            return;
        }
        // Only task 1811 is parsed here; replies to other tasks are left to the base class.
        if (task.getId() == 1811) {
            handleResult(NetResultHelper.parseResultStrict(response, true, BrandSeckillResult.class));
        }
    }

    /**
     * A missing layer anywhere from result.data down to the list counts as failure. The message is
     * toasted, the error page is shown only if the list is empty, and the refresh state is reset
     * so the spinner does not hang.
     */
    private void handleResult(NetResult<BrandSeckillResult> result) {
        if (!result.success || result.data == null
                || result.data.getData() == null || result.data.getData().getList() == null) {
            showToast(result.message);
            if (adapter.isEmpty()) {
                loadingHelper.showDefaultError();
            } else {
                loadingHelper.showContent();
            }
            resetRefreshState();
            return;
        }
        //success
        ArrayList<BrandSeckill> seckills = result.data.getData().getList();

            /*刷新*/
        if (pageIndex == 1) {
            // For page 1, an empty reply shows the empty page. Otherwise finishLoad gets true when
            // the page came back short, e.g. 12 items with pageSize 20 gives true, while exactly
            // 20 gives false.
            if (seckills.size() == 0) {
                finishLoad(true);
                loadingHelper.showDefaultEmpty();
            } else {
                finishLoad(seckills.size() < pageSize);
                if (adapter != null) {
                    adapter.replaceData(seckills);
                }
                if (loadingHelper != null) {
                    loadingHelper.showContent();
                }
            }
            /*加载更多*/
        } else {
            // An empty later page means nothing more to load, so the existing list stays visible.
            if (seckills.size() < 1) {
                finishLoad(true);
                loadingHelper.showContent();
            } else {
                // Rows are appended to what is already shown; stopRefreshing is called only on
                // this append path.
                finishLoad(seckills.size() < pageSize);
                if (adapter != null) {
                    adapter.appendData(seckills);
                }
                stopRefreshing();
                if (loadingHelper != null) {
                    loadingHelper.showContent();
                }
            }
        }
    }

    /**
     * Tells the base refresh fragment which loading mode to use; 3 is passed as is.
     */
    @Override
    public int getLoadMode() {
        return 3;
    }

}
