/*
 * LinearLayout container that XRefreshView drives through IHeaderCallBack, while a
 * LottieXRefreshHeaderViewV2 child draws the Lottie header. Each constructor inflates the child
 * and measures it at once, so the child has a height before the first layout. State callbacks and
 * onHeaderMove go to the child with a null PullToRefreshView. The height reported to XRefreshView
 * is the container's measured height, while the child keeps its own measured or fallback height.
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
 * IHeaderCallBack adapter around a LottieXRefreshHeaderViewV2 child. Callbacks are forwarded, and the height
 * reported is this container's measured height.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class LottieXRefreshViewCustomHeaderV2 extends LinearLayout implements IHeaderCallBack {
    /**
     * Null when the view is constructed with a null context; the forwarding methods then skip.
     */
    private LottieXRefreshHeaderViewV2 headerView;

    public LottieXRefreshViewCustomHeaderV2(Context context) {
        super(context);
        inflateHeader(context);
    }

    public LottieXRefreshViewCustomHeaderV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateHeader(context);
    }

    public LottieXRefreshViewCustomHeaderV2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateHeader(context);
    }

    private void inflateHeader(Context context) {
        if (context == null) {
            return;
        }
        headerView = (LottieXRefreshHeaderViewV2) LayoutInflater.from(context).inflate(R.layout.xrefreshview_lottie_header_v2, this, false);
        // Measured before addView so that the child's cached height is set, at least from the
        // fallback dimension, before any layout pass.
        headerView.measureHeight();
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
            // The pull values are 0 and this container's measured height, which is 0 before
            // measuring.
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
    public void onHeaderMove(double offset, int maxYOverscrollDistance, int moveYDistance, boolean isTouch) {
        if (headerView != null) {
            headerView.onHeaderMove(offset, maxYOverscrollDistance, moveYDistance, isTouch);
        }
    }

    @Override
    public int getHeaderHeight() {
        return getMeasuredHeight();
    }

    public void setRefreshView(XRefreshView refreshView) {
        if (headerView != null) {
            headerView.setRefreshView(refreshView);
            // The V2 child ignores the callback and only makes sure its own height is cached.
            headerView.setHeaderCallback(this);
        }
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }
}
