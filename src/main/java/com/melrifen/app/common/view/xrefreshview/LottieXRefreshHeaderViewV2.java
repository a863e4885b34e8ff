/*
 * Second Lottie header for XRefreshView; it measures its own height instead of asking an
 * IHeaderCallBack. getHeaderViewHeight measures lazily, and measureHeight falls back to a
 * dimension resource when measuring yields nothing. onHeaderMove ends the header, animates it to
 * full height, or forwards pull progress, depending on the XRefreshView state set through
 * setRefreshView, and resetHeader scrolls that view's header back. setRefreshView has to come
 * before onHeaderMove runs with a touch while enabled, since that path calls refreshView without a
 * null check.
 */
package com.melrifen.app.common.view.xrefreshview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.RequiresApi;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.callback.IHeaderCallBack;
import com.melrifen.app.R;
import com.melrifen.pullrefresh.widget.PullToRefreshView;
import com.melrifen.pullrefresh.widget.util.ViewMeasureHelper;
import com.melrifen.pullrefresh.widget.header.lottie.LottieRefreshHeaderViewV2;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class LottieXRefreshHeaderViewV2 extends LottieRefreshHeaderViewV2 {
    private XRefreshView refreshView;

    public LottieXRefreshHeaderViewV2(Context context) {
        super(context);
    }

    public LottieXRefreshHeaderViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LottieXRefreshHeaderViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void attach(PullToRefreshView pullToRefreshView) {

    }

    @Override
    public void onRefreshing(PullToRefreshView view) {
        // Re-reads the height before the base class starts refreshing; a non-positive cached value
        // triggers a measure.
        headerHeight = getHeaderViewHeight();
        super.onRefreshing(view);
    }

    /**
     * Same as LottieXRefreshHeaderView.onHeaderMove, except that while touching with refreshView.isReleaseToRefresh() true,
     * the header animates to full height instead of ending.
     */
    public void onHeaderMove(double offset, int maxYOverscrollDistance, int moveYDistance, boolean isTouch) {
        if (enabled && isTouch) {
            // There are three touch cases: neither refreshing nor release-ready ends the header,
            // release-ready animates it to full, and refreshing without release-ready leaves it as
            // is.
            if (!refreshView.isPullRefreshing() && !refreshView.isReleaseToRefresh()) {
                onRefreshEnd(null);
            } else if (refreshView.isReleaseToRefresh()) {
                animateToFull();
            }
        } else if (maxYOverscrollDistance >= 0) {
            onPulling(null, moveYDistance, maxYOverscrollDistance);
        }
    }

    @Override
    protected void resetHeader() {
        super.resetHeader();
        if (refreshView != null) {
            refreshView.scrollBackHeader();
        }
    }

    @Override
    public int getHeaderViewHeight() {
        // Measures only when no positive height is cached, so calls after a valid measure return
        // the cached value.
        if (headerHeight <= 0) {
            measureHeight();
        }
        return headerHeight;
    }

    public void setHeaderCallback(IHeaderCallBack headerCallback) {
        // The callback is ignored; this only makes sure that a height has been measured and
        // cached.
        headerHeight = getHeaderViewHeight();
    }

    public void setRefreshView(XRefreshView refreshView) {
        this.refreshView = refreshView;
    }

    public void measureHeight() {
        ViewMeasureHelper.measure(this);
        headerHeight = getMeasuredHeight();
        // Example: a measured height of 0 before layout falls back to
        // R.dimen.pull_refresh_header_height.
        if (headerHeight <= 0) {
            headerHeight = getResources().getDimensionPixelSize(R.dimen.pull_refresh_header_height);
        }
    }
}
