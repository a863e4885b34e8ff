/*
 * Lottie pull header adapted to XRefreshView: the XRefreshView container forwards scroll updates
 * to onHeaderMove, which either ends the header or feeds onPulling, and the header height comes
 * from an IHeaderCallBack instead of this view's own layout. setRefreshView supplies the
 * XRefreshView that is used for state checks, for finding a sibling path view in bindPathView and
 * for scrolling the header back in resetState. setHeaderCallback caches the height once, and
 * onRefreshing reads it again so that a later measured value reaches both the base class and the
 * path view.
 */
package com.melrifen.app.common.view.xrefreshview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.RequiresApi;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.callback.IHeaderCallBack;
import com.melrifen.app.R;
import com.melrifen.pullrefresh.widget.PullToRefreshView;
import com.melrifen.pullrefresh.widget.util.ViewMeasureHelper;
import com.melrifen.pullrefresh.widget.header.lottie.LottieRefreshHeaderView;
import com.melrifen.pullrefresh.widget.header.lottie.PullRefreshHeaderPathView;

/**
 * Lottie pull header driven by an XRefreshView rather than a PullToRefreshView. Its height comes
 * from the IHeaderCallBack callback set through setHeaderCallback.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class LottieXRefreshHeaderView extends LottieRefreshHeaderView {
    /**
     * Supplies the header height; while it is null, getHeaderViewHeight reports 0.
     */
    private IHeaderCallBack headerCallback;
    private XRefreshView refreshView;

    public LottieXRefreshHeaderView(Context context) {
        super(context);
    }

    public LottieXRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LottieXRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Left empty because this header is driven through onHeaderMove(...) and the XRefreshView, not by a
     * PullToRefreshView.
     */
    @Override
    public void attach(PullToRefreshView pullToRefreshView) {
    }

    @Override
    public void onRefreshing(PullToRefreshView view) {
        // The height is read again here because the callback's value can change after
        // setHeaderCallback, for example from 0 before the container is measured to its laid-out
        // height.
        headerHeight = getHeaderViewHeight();
        if (pathView != null) {
            pathView.setHeaderViewHeight(headerHeight);
        }
        super.onRefreshing(view);
    }

    @Override
    protected void bindPathView() {
        // Without a refresh view there is no parent to search, so pathView and the custom header
        // are left unchanged.
        if (refreshView == null) {
            return;
        }
        // The path view is looked up among the refresh view's siblings, not inside this header.
        ViewGroup parent = (ViewGroup) refreshView.getParent();
        if (parent != null) {
            pathView = parent.findViewById(R.id.v_refresh_path_view);
            if (pathView == null) {
                // no path view next to the refresh view: fall back to the plain header
                refreshView.setCustomHeaderView(new XRefreshViewCustomHeader(getContext()));
            } else if (pathView != null) {
                // A found path view starts hidden and is sized to the current header height.
                ViewMeasureHelper.setVisible(pathView, false);
                pathView.setHeaderViewHeight(getHeaderViewHeight());
                pathView.setListener(new PullRefreshHeaderPathView.OnLoadingListener() {
                    @Override
                    public void onLoadingFinished() {
                        // When the path view reports that its loading animation is done, the
                        // actual refresh starts.
                        beginRefresh();
                    }
                });
            }
        } else {
            // The refresh view is not yet in a parent, so the same fallback to the plain header
            // applies.
            refreshView.setCustomHeaderView(new XRefreshViewCustomHeader(getContext()));
        }
    }

    /**
     * setRefreshView must come first. While enabled and touching, onRefreshEnd runs when
     * refreshView.isPullRefreshing() is false. Otherwise a non-negative max overscroll drives onPulling.
     */
    public void onHeaderMove(double fraction, int maxYOverscrollDistance, int moveYDistance, boolean isTouch) {
        if (enabled && isTouch) {
            if (!refreshView.isPullRefreshing()) {
                onRefreshEnd(null);
            }
        } else if (maxYOverscrollDistance >= 0) {
            // No PullToRefreshView exists here, so null is passed; moveYDistance goes before
            // maxYOverscrollDistance, the reverse of this method's parameter order.
            onPulling(null, moveYDistance, maxYOverscrollDistance);
        }
    }

    @Override
    public int getHeaderViewHeight() {
        return headerCallback == null ? 0 : headerCallback.getHeaderHeight();
    }

    @Override
    protected void resetState() {
        super.resetState();
        if (refreshView != null) {
            refreshView.scrollBackHeader();
        }
    }

    public void setHeaderCallback(IHeaderCallBack headerCallback) {
        this.headerCallback = headerCallback;
        // Caches the height at once; if the container has not been measured yet, this is 0 until
        // onRefreshing reads it again.
        headerHeight = getHeaderViewHeight();
    }

    public void setRefreshView(XRefreshView refreshView) {
        this.refreshView = refreshView;
    }
}
