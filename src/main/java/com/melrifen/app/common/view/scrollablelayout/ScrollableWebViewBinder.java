/*
 * Joins a header view, a ScrollableLayout and a JxWebView into one continuous scrolling page. bind
 * makes the web view the layout's inner scroll target and reports scrolling of either view to one
 * callback. It also sizes the web view whenever the header lays out, and routes drags that
 * continue past the layout's max into the web view. bind replaces the layout's scroll and
 * move-intercept listeners. scrollToTop and setHasContent reset or toggle the combined state
 * afterwards.
 */
package com.melrifen.app.common.view.scrollablelayout;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.melrifen.app.common.webkit.JxWebView;
import com.melrifen.base.util.ViewUtils;

public class ScrollableWebViewBinder {
    @NonNull
    private final View headerView;
    @NonNull
    private final ScrollableLayout scrollableLayout;
    @NonNull
    private final JxWebView webView;

    public interface OnScrollCallback {
        /**
         * scrollableLayout 的滑动回调
         *
         * @param view         webView 或者 scrollableLayout
         * @param headerHeight header view的高度(测量完毕后，可知道)
         * @param scrollY      scrollableLayout.getScrollY()
         * @param webScrollY   webView.getScrollY()
         */
        void onScrolled(@NonNull View view, int headerHeight, int scrollY, int webScrollY);
    }

    public ScrollableWebViewBinder(@NonNull View headerView, @NonNull ScrollableLayout scrollableLayout, @NonNull JxWebView webView) {
        this.headerView = headerView;
        this.scrollableLayout = scrollableLayout;
        this.webView = webView;
    }

    public void bind(@NonNull OnScrollCallback callback) {
        // The layout's isAtTop checks and fling hand-offs now consult this web view.
        scrollableLayout.getHelper().setScrollableView(webView);
        scrollableLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScrolled(int scrollY, int maxY) {
                // Both listeners report the same four values, so the callback always gets the
                // combined position; the first argument names the view that moved.
                callback.onScrolled(scrollableLayout, headerView.getHeight(), scrollY, webView.getScrollY());
            }
        });
        webView.setOnScrollChangeListener(new JxWebView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(@NonNull JxWebView v, int x, int y, int oldX, int oldY) {
                callback.onScrolled(v, headerView.getHeight(), scrollableLayout.getScrollY(), webView.getScrollY());
            }
        });

        headerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(@NonNull View view, int l, int t, int r, int b, int oldl, int oldt, int oldr, int oldb) {
                // With a 1200px header and a 150px sticky height, the web view is given a height
                // of 1050.
                int height = scrollableLayout.subtractStickyHeight(headerView.getMeasuredHeight());
                // The height is changed only when both the measured and the requested heights
                // differ, which avoids re-laying out on every header layout pass.
                if (webView.getMeasuredHeight() != height && webView.getLayoutParams().height != height) {
                    webView.getLayoutParams().height = height;
                    webView.setLayoutParams(webView.getLayoutParams());
                }
            }
        });

        // Needed for onScrollMove below to be called once a drag reaches the layout's max.
        scrollableLayout.setInterceptMoveEventIfDragging(true);
        scrollableLayout.setOnMoveInterceptListener(new ScrollableLayout.OnMoveInterceptListener() {
            @Override
            public void onInterceptEvent(MotionEvent event) {
            }

            @Override
            public boolean onMoveConsumed(int consumed, MotionEvent event, int dx, int dy) {
                // Called when a move is not taken as a vertical drag. A non-zero offset scrolls
                // the layout, and returning true makes the layout treat later moves as vertical
                // drags; a zero offset returns false.
                if (consumed != 0) {
                    scrollableLayout.scrollBy(0, consumed);
                    return true;
                }
                return false;
            }

            @Override
            public void onScrollMove(int consumed, MotionEvent event, int dx, int dy) {
                // The finger offset goes to the web view only after the header is fully scrolled
                // away, and only while the web view is shown.
                if (scrollableLayout.isAtMaxY() && webView.getVisibility() == View.VISIBLE) {
                    webView.scrollBy(0, consumed);
                }
            }
        });
    }

    public void scrollToTop() {
        // The layout and web view are both reset, so the header and the page start are shown
        // together.
        scrollableLayout.scrollTo(0, 0);
        webView.scrollTo(0, 0);
    }

    public void setHasContent(boolean hasContent) {
        // The layout recomputes its scroll range without the content height, and the web view is
        // shown or hidden to match.
        scrollableLayout.setHasScrollContent(hasContent);
        ViewUtils.setVisibleOrGone(webView, hasContent);
        if (!hasContent) {
            // The web view scroll is reset, so content shown again starts at its top.
            webView.scrollTo(0, 0);
        }
    }
}
