/*
 * Template for a pull-to-refresh list screen built on XRefreshView. The final onCreate runs
 * beforeCreate, BaseActivity setup, initView2 and loadData, then initRefresh, so a subclass must
 * assign refreshView in initView2 or loadData or no refresh wiring happens. initRefresh routes
 * pull-down and end-of-list events to the abstract onRefresh and onLoadMore behind network and
 * completion guards, and attaches a no-more footer to the subclass's adapter. The remaining
 * helpers end a refresh or load through XRefreshHelper.finishRefreshAndLoad.
 */
package com.melrifen.app.base.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.image_loader.RvPauseOnScrollListener;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.xrefreshview.XRefreshHelper;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.AndroidUtil;

/**
 * 带有下拉刷新功能的Activity，配有rv，加载更多处理
 */

public abstract class BaseRefreshActivity extends BaseActivity {
    /**
     * Assigned by subclasses; every helper here tolerates it being null at the call site or passes
     * it straight to XRefreshHelper.
     */
    protected XRefreshView refreshView;

    /**
     * 重置XRefreshView的状态
     */
    protected void resetRefreshView() {
        XRefreshHelper.stopRefresh(refreshView);

    }

    /**
     * 设置刷新控件的一些属性
     * @param refreshView XRefreshView
     */
    protected void setupRefreshView(Context context, XRefreshView refreshView) {
        if (null == refreshView || null == context) return;
        XRefreshHelper.setupRefreshView(context, refreshView);
    }

    /**
     * Passes true as the second argument, as stopRefresh does; finishLoadAndDisablePullRefresh and
     * stopLoadMore pass false. setNoMoreData, setLoadMoreEnabled and setLoadComplete all forward
     * here with noMore unchanged.
     */
    protected void finishLoad(boolean noMore) {
        XRefreshHelper.finishRefreshAndLoad(refreshView, true, noMore);
    }

    protected void finishLoadAndDisablePullRefresh(boolean noMore) {
        XRefreshHelper.finishRefreshAndLoad(refreshView, false, noMore);
    }

    protected void stopRefresh() {
        XRefreshHelper.finishRefreshAndLoad(refreshView, true, false);
    }

    protected void stopLoadMore() {
        XRefreshHelper.finishRefreshAndLoad(refreshView, false, false);
    }

    protected void setNoMoreData(boolean noMore) {
        finishLoad(noMore);
    }

    protected void setLoadMoreEnabled(boolean noMore) {
        finishLoad(noMore);
    }

    protected void setLoadComplete(boolean noMore) {
        finishLoad(noMore);
    }

    protected void onRefreshFailed() {
        stopRefresh();
    }

    /**
     * Does nothing when refreshView is unset; otherwise it triggers the same listener path as a
     * manual pull.
     */
    protected void autoRefresh() {
        if (refreshView != null) {
            refreshView.startRefresh();
        }
    }

    protected void initRefresh() {
        if (refreshView == null) {
            return;
        }

        // 初始化下拉刷新组件的参数
        setupRefreshView(this, refreshView);
        // 设置刷新回调监听
        // The end of the list goes to this activity's onLoadMore (the next page), and a pull-down
        // to its onRefresh (page 1 again).
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onLoadMore(boolean isSilence) {
                // If refreshView is null or refreshView.hasLoadCompleted() returns true, the request is finished
                // silently and onLoadMore is not called.
                if (null == refreshView || refreshView.hasLoadCompleted()) {
                    // Both flags true, so a load arriving after completion is closed in the same
                    // way as finishLoad(true).
                    XRefreshHelper.finishRefreshAndLoad(refreshView, true, true);
                    return;
                }
                BaseRefreshActivity.this.onLoadMore(isSilence);
            }

            @Override
            public void onRefresh(boolean isSilence) {
                // With no network, a tip is shown and onRefresh is not called.
                if (!AndroidUtil.isNetworkAvailable(AppGlobal.getApplication())) {
                    toast(getString(R.string.no_net_tip));
                    stopRefresh();
                    return;
                }
                BaseRefreshActivity.this.onRefresh(isSilence);
            }
        });

        // The inner listener is empty, so only RvPauseOnScrollListener's own handling runs while
        // the list scrolls.
        refreshView.setOnRecyclerViewScrollListener(new RvPauseOnScrollListener(ImageLoaderUtil.getInitializedLoader(), true, true, new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        }));
        // Runs after the listener above is installed, so a subclass that sets its own XRefreshView
        // listener here takes over from the guarded routing.
        setupRefreshListener();
        // Called after initView2 and loadData, so the adapter must exist by then for the footer to
        // attach.
        BaseRecyclerAdapter adapter = getRecyclerAdapter();
        String footer = getNoMoreFooterText();
        setupAdapter(this, adapter, footer);
    }

    protected void setupRefreshListener() {
        // empty
    }

    protected abstract BaseRecyclerAdapter getRecyclerAdapter();

    /**
     * Default footer text comes from a string resource; override to show different text.
     */
    protected String getNoMoreFooterText() {
        return ResourceUtil.getStringRes(R.string.pull_refresh_footer_no_more_text);
    }

    protected void setupAdapter(Context context, BaseRecyclerAdapter adapter, String footerTips) {
        XRefreshHelper.addNoMoreFooter(context, adapter, footerTips);
    }

    protected abstract void onLoadMore(boolean isSilence);

    protected abstract void onRefresh(boolean isSilence);

    /**
     * Runs before BaseActivity.onCreate, so the top bar, activity stack entry and status bar setup
     * do not exist yet.
     */
    protected void beforeCreate(@Nullable Bundle savedInstanceState) {

    }

    /**
     * Final, so subclasses cannot reorder the sequence and use the hooks below instead.
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        beforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        initView2(savedInstanceState);
        loadData(savedInstanceState);
        initRefresh();
    }

    protected abstract void initView2(@Nullable Bundle savedInstanceState);
    protected abstract void loadData(@Nullable Bundle savedInstanceState);

}
