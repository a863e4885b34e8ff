/*
 * Adds pull-to-refresh and load-more handling on top of the lazy fragment, through an XRefreshView
 * that a subclass must assign before onViewInflated, that is, inside createView. When the view is
 * set, onViewInflated configures it and installs a listener that sends refresh and load-more
 * gestures to the abstract onRefresh and onLoadMore. It then adds an image-loader scroll listener,
 * calls onRefreshReady, and attaches a no-more footer to the adapter from createAdapter. The
 * finishing methods all end in XRefreshHelper.finishRefreshAndLoad with fixed or caller-given
 * flags.
 */
package com.melrifen.app.base.fragment;

import android.content.Context;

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

public abstract class BaseRefreshFragment extends BaseFragment2 {
    protected XRefreshView refreshView;

    /**
     * Receives header drag progress from onHeaderMove whenever it is not null.
     */
    private ScrollProgressListener scrollListener;

    @Override
    protected void onViewInflated() {
        // Without a refresh view the whole setup is skipped, including onRefreshReady and the
        // adapter footer.
        if (this.refreshView == null) {
            return;
        }
        initRefreshView(getContext(), this.refreshView);
        this.refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Checks connectivity before the subclass sees the refresh; when offline it shows
                // the no-net toast and ends the refresh without calling onRefresh.
                if (!AndroidUtil.isNetworkAvailable(AppGlobal.getApplication())) {
                    showToast(getStringValue(R.string.no_net_tip));
                    BaseRefreshFragment.this.stopRefreshing();
                } else {
                    BaseRefreshFragment.this.onRefresh(isPullDown);
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // When refreshView is null or refreshView.hasLoadCompleted() returns true, refresh and load are
                // finished instead of calling onLoadMore.
                if (refreshView == null || refreshView.hasLoadCompleted()) {
                    XRefreshHelper.finishRefreshAndLoad(refreshView, true, true);
                } else {
                    BaseRefreshFragment.this.onLoadMore(isSilence);
                }
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {
                super.onHeaderMove(headerMovePercent, offsetY);
                if(scrollListener != null) {
                    scrollListener.onScrollProgress(headerMovePercent, offsetY);
                }
            }
        });
        // The wrapped inner listener does nothing; the wrapper is built from the image loader that
        // ImageLoaderUtil returns.
        this.refreshView.setOnRecyclerViewScrollListener(new RvPauseOnScrollListener(ImageLoaderUtil.getInitializedLoader(),
                true, true, new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // do nothing
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // do nothing
            }
        }));
        // onRefreshReady runs before createAdapter, and both run once per instance, because
        // onViewInflated only follows the first inflation.
        onRefreshReady();
        initRefreshAdapter(getContext(), createAdapter(), getNoMoreText());
    }

    /**
     * Override to change the footer text handed to initRefreshAdapter.
     */
    protected String getNoMoreText() {
        return ResourceUtil.getStringRes(R.string.pull_refresh_footer_no_more_text);
    }

    protected void stopRefreshing() {
        // Same as finishLoad(false).
        XRefreshHelper.finishRefreshAndLoad(this.refreshView, true, false);
    }

    protected void resetRefreshState() {
        // Passes the same flags as finishLoadAndDisablePullRefresh.
        XRefreshHelper.finishRefreshAndLoad(this.refreshView, false, false);
    }

    protected void finishLoadAndDisablePullRefresh() {
        XRefreshHelper.finishRefreshAndLoad(this.refreshView, false, false);
    }

    protected void finishLoad(boolean noMore) {
        XRefreshHelper.finishRefreshAndLoad(this.refreshView, true, noMore);
    }

    /**
     * stopRefresh just calls stopRefreshing; stopRefreshOnError and showLoadFailed call
     * resetRefreshState; stopLoadMore and stopLoading call finishLoadAndDisablePullRefresh.
     */
    protected void stopRefresh() {
        stopRefreshing();
    }

    protected void stopRefreshOnError() {
        resetRefreshState();
    }

    protected void showLoadFailed() {
        resetRefreshState();
    }

    protected void stopLoadMore() {
        finishLoadAndDisablePullRefresh();
    }

    protected void stopLoading() {
        finishLoadAndDisablePullRefresh();
    }

    protected void setNoMoreData(boolean noMore) {
        finishLoad(noMore);
    }

    /**
     * The argument is passed on as noMore, so true here means the same as finishLoad(true), as in
     * the other setters nearby.
     */
    protected void setPullLoadEnabled(boolean noMore) {
        finishLoad(noMore);
    }

    protected void setLoadMoreEnabled(boolean noMore) {
        finishLoad(noMore);
    }

    protected void setLoadComplete(boolean noMore) {
        finishLoad(noMore);
    }

    protected void initRefreshView(Context context, XRefreshView refreshView) {
        // Does nothing when either argument is null, for example when getContext returns null
        // while the fragment is detached.
        if (refreshView == null || context == null) {
            return;
        }
        XRefreshHelper.setupRefreshView(context, refreshView);
    }

    protected abstract BaseRecyclerAdapter createAdapter();

    protected void initRefreshAdapter(Context context, BaseRecyclerAdapter adapter, String noMoreText) {
        XRefreshHelper.addNoMoreFooter(context, adapter, noMoreText);
    }

    protected abstract void onLoadMore(boolean isSilence);

    protected abstract void onRefresh(boolean isPullDown);

    /**
     * Empty hook that runs after the listeners are installed and before the adapter is created.
     */
    protected void onRefreshReady() {
    }


    public interface ScrollProgressListener {
        void onScrollProgress(double headerMovePercent, int offsetY);
    }
}
