/*
 * LinearLayout container that XRefreshView drives through IHeaderCallBack, while a
 * LottieXRefreshHeaderView child does the drawing. Every constructor inflates the child. State
 * callbacks and onHeaderMove are passed on to the child with a null PullToRefreshView, and the
 * height reported is the container's own measured height. setRefreshView gives the child its
 * XRefreshView and registers this container as the child's height source, and it must run before
 * touch moves arrive.
 */
package com.melrifen.app.common.view.xrefreshview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.callback.IHeaderCallBack;
import com.melrifen.app.R;

/**
 * Adapts the IHeaderCallBack header interface to a LottieXRefreshHeaderView child. Each callback is forwarded
 * to the child, and the reported height is this container's measured height.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class LottieXRefreshViewCustomHeader extends LinearLayout implements IHeaderCallBack {
    /**
     * Stays null when the view is constructed with a null context, and every forwarding method
     * then does nothing.
     */
    private LottieXRefreshHeaderView headerView;

    public LottieXRefreshViewCustomHeader(Context context) {
        super(context);
        inflateHeader(context);
    }

    public LottieXRefreshViewCustomHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateHeader(context);
    }

    public LottieXRefreshViewCustomHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateHeader(context);
    }

    private void inflateHeader(Context context) {
        if (context == null) {
            return;
        }
        // Inflated with attachToRoot false and added afterwards; the layout root has to be a
        // LottieXRefreshHeaderView for the cast to work.
        headerView = (LottieXRefreshHeaderView) LayoutInflater.from(context).inflate(R.layout.xrefreshview_lottie_header, this, false);
        addView(headerView);
    }

    @Override
    public void onStateRefreshing() {
        if (headerView != null) {
            headerView.onRefreshing(null);
        }
    }

    @Override
    public void onStateReady() {
        if (headerView != null) {
            // Passes 0 and the container's measured height as the pull values.
            headerView.onPullReady(null, 0, getHeaderHeight());
        }
    }

    @Override
    public void onStateFinish(boolean isComplete) {
        if (headerView != null) {
            headerView.onRefreshDone(null);
        }
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void onStateNormal() {

    }

    @Override
    public void setRefreshTime(long lastRefreshTime) {
    }

    @Override
    public void onHeaderMove(double fraction, int maxYOverscrollDistance, int moveYDistance, boolean isTouch) {
        if (headerView != null) {
            headerView.onHeaderMove(fraction, maxYOverscrollDistance, moveYDistance, isTouch);
        }
    }

    @Override
    public int getHeaderHeight() {
        // This is 0 until the container has been measured.
        return getMeasuredHeight();
    }

    public void setRefreshView(XRefreshView refreshView) {
        if (headerView != null) {
            headerView.setRefreshView(refreshView);
            // After this call the child's getHeaderViewHeight returns this container's measured
            // height.
            headerView.setHeaderCallback(this);
        }
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }
}
