/*
 * Callbacks that PullToRefreshView uses to attach a header and drive it through pulling, ready,
 * release, refreshing and done stages. getHeaderViewHeight reports the height the header takes up.
 */
package com.melrifen.pullrefresh.widget.defaultheader;

import androidx.annotation.NonNull;

import com.melrifen.pullrefresh.widget.PullToRefreshView;

/**
 * 刷新header的代理接口
 *
 */

public interface RefreshHeader {
    /**
     * Each implementation shown adds itself or its view at index 0 with a negative top margin of
     * its own height.
     */
    void attach(PullToRefreshView recyclerView);
    void reset();
    void onStateChanged(PullToRefreshView recyclerView, int status);
    void onPulling(PullToRefreshView recyclerView, float distance, int change);
    void onPullProgress(PullToRefreshView recyclerView, float distance, int change);
    void onPullReady(PullToRefreshView recyclerView, float distance, int change);
    void onReleaseBack(PullToRefreshView recyclerView);
    boolean canRefresh(@NonNull PullToRefreshView recyclerView);
    void onRefreshing(PullToRefreshView recyclerView);
    void onRefreshEnd(PullToRefreshView recyclerView);
    void onRefreshDone(PullToRefreshView recyclerView);
    int getHeaderViewHeight();
}
