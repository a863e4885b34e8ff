/*
 * Static helpers that configure an XRefreshView and its RecyclerView adapter and end refresh or
 * load-more states. setupRefreshView sets fixed pull and load-more options and installs a header
 * chosen by API level. The finish methods wrap XRefreshView's completion calls. Every method does
 * nothing when a required argument is null.
 */
package com.melrifen.app.common.view.xrefreshview;

import android.content.Context;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;

public class XRefreshHelper {

    public static void setupRefreshView(Context context, final XRefreshView xRefreshView) {
        if (xRefreshView == null || context == null) {
            return;
        }
        // The options are fixed: pinned time 1000, pull-to-load on with automatic load-more,
        // preload count 5, footer kept visible after completion, and release-to-load-more off.
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPreLoadCount(5);
        xRefreshView.setAutoLoadMore(true);
        xRefreshView.setHideFooterWhenComplete(false);
        xRefreshView.enableReleaseToLoadMore(false);
        // Below JELLY_BEAN the Lottie headers are unavailable under their RequiresApi annotation,
        // so the plain text header is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            XRefreshViewCustomHeader xrefreshViewCustomHeader = new XRefreshViewCustomHeader(context);
            xRefreshView.setCustomHeaderView(xrefreshViewCustomHeader);
        } else {
            LottieXRefreshViewCustomHeaderV2 xrefreshViewCustomHeader = new LottieXRefreshViewCustomHeaderV2(context);
            // The refresh view is handed to the header before the header is installed, so
            // onHeaderMove can query it.
            xrefreshViewCustomHeader.setRefreshView(xRefreshView);
            xRefreshView.setCustomHeaderView(xrefreshViewCustomHeader);
        }
    }

    public static void setRefreshEnabled(XRefreshView xRefreshView, boolean enabled) {
        if (xRefreshView == null) {
            return;
        }
        xRefreshView.setPullRefreshEnable(enabled);
    }

    public static void finishLoad(XRefreshView xRefreshView, boolean noMore) {
        if (xRefreshView == null) {
            return;
        }
        // A no-more call is skipped while xRefreshView.hasLoadCompleted() is true, but still ends a
        // running refresh. A call with noMore false always reaches setLoadComplete.
        if (xRefreshView.hasLoadCompleted() && noMore) {
            xRefreshView.stopRefresh();
            return;
        }
        xRefreshView.setLoadComplete(noMore);
    }

    public static void stopRefresh(XRefreshView xRefreshView) {
        if (xRefreshView == null) {
            return;
        }
        xRefreshView.stopRefresh();
    }

    public static void finishRefreshAndLoad(XRefreshView xRefreshView, boolean enabled, boolean noMore) {
        // Refresh enabling is applied first, then the load state is finished.
        setRefreshEnabled(xRefreshView, enabled);
        finishLoad(xRefreshView, noMore);
    }

    public static void addNoMoreFooter(Context context, BaseRecyclerAdapter adapter, String tip) {
        if (adapter == null || context == null) {
            return;
        }

        XRefreshViewCustomFooter footerView = new XRefreshViewCustomFooter(context);
        footerView.setNoMoreTip(tip);
        // The footer replaces the adapter's load-more view and shows the tip when its no-more stub
        // was inflated.
        adapter.setCustomLoadMoreView(footerView);
    }

    public static void attachItemView(RecyclerView recyclerView, BaseRecyclerAdapter adapter,
            View view) {
        if (adapter == null || recyclerView == null || view == null) {
            return;
        }
        // The view becomes the adapter's header item.
        adapter.setHeaderView(view, recyclerView);
    }
}
