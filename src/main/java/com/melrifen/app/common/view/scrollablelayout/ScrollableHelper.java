/*
 * Answers two questions for ScrollableLayout about its current inner scrolling child: is it
 * scrolled to its top, and how should a leftover fling be handed to it. The child comes from the
 * provider when one is set, and otherwise from the view set directly. It is looked up again on
 * every call, so the target can change between gestures. Both isAtTop and fling pick their
 * handling from the view's runtime type. isAtTop treats a null view as being at the top and throws
 * for an unsupported type, while fling does nothing for one.
 */
package com.melrifen.app.common.view.scrollablelayout;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollableHelper {
    /**
     * Lets the owner supply the current inner view on demand instead of fixing one view in
     * advance.
     */
    public interface ScrollableViewProvider {
        View getScrollableView();
    }

    private View scrollableView;
    private ScrollableViewProvider viewProvider;

    private View getScrollableView() {
        // A non-null provider always takes priority; setting the provider to null falls back to
        // the view passed to setScrollableView.
        return viewProvider == null ? scrollableView : viewProvider.getScrollableView();
    }

    public void setViewProvider(ScrollableViewProvider viewProvider) {
        this.viewProvider = viewProvider;
    }

    public void setScrollableView(View scrollableView) {
        this.scrollableView = scrollableView;
    }

    public boolean isAtTop() {
        View view = getScrollableView();
        // No inner view counts as at top, so the outer layout is never blocked from scrolling its
        // header back down.
        if (view == null) {
            return true;
        } else if (view instanceof AdapterView) {
            return isAdapterViewAtTop((AdapterView) view);
        } else if (view instanceof ScrollView) {
            return isScrollViewAtTop((ScrollView) view);
        } else if (view instanceof RecyclerView) {
            return isRecyclerViewAtTop((RecyclerView) view);
        } else if (view instanceof WebView) {
            return isWebViewAtTop((WebView) view);
        }
        // Reached for any other view type, for example a plain LinearLayout.
        throw new IllegalStateException("scrollableView must be a instance of AdapterView|ScrollView|RecyclerView");
    }

    /**
     * Works only with a LinearLayoutManager or a subclass; any other manager, or a null view,
     * gives false. An empty list counts as at top. Otherwise the first attached child must be item
     * 0 and its top must be at least its top margin. With a 16px margin, a top of 16 is at top,
     * but after scrolling 5px the top is 11 and the result is false.
     */
    public static boolean isRecyclerViewAtTop(RecyclerView recyclerView) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                View view = recyclerView.getChildAt(0);
                if (view == null) {
                    return true;
                } else if ((firstVisibleItemPosition == 0 || recyclerView.getChildLayoutPosition(view) == 0) && view.getTop() >= ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Needs both first visible position 0 and a first-child top of exactly 0, so top padding or a
     * partly scrolled first row gives false; an empty adapter view counts as at top.
     */
    private static boolean isAdapterViewAtTop(AdapterView adapterView) {
        if (adapterView != null) {
            int firstVisiblePosition = adapterView.getFirstVisiblePosition();
            View view = adapterView.getChildAt(0);
            if (view == null) {
                return true;
            } else {
                if (firstVisiblePosition == 0 && view.getTop() == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isScrollViewAtTop(ScrollView scrollView) {
        // Uses <= so a negative overscroll offset also counts as at top.
        return scrollView != null && scrollView.getScrollY() <= 0;
    }

    private static boolean isWebViewAtTop(WebView webView) {
        return webView != null && webView.getScrollY() <= 0;
    }

    /**
     * NewApi is suppressed because AbsListView.fling is only called behind the Lollipop check
     * below.
     */
    @SuppressLint("NewApi")
    public void fling(int velocityY, int distance, int duration) {
        View scrollableView = getScrollableView();
        if (scrollableView instanceof AbsListView) {
            AbsListView absListView = (AbsListView) scrollableView;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                absListView.fling(velocityY);
            } else {
                absListView.smoothScrollBy(distance, duration);
            }
        } else if (scrollableView instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) scrollableView;
            scrollView.fling(velocityY);
        } else if (scrollableView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) scrollableView;
            recyclerView.fling(0, velocityY);
        } else if (scrollableView instanceof WebView) {
            WebView webView = (WebView) scrollableView;
            // WebView.flingScroll takes a velocity scaled by screen density. For example, 3000
            // px/s at density 3 becomes 1000.
            float scale = webView.getResources().getDisplayMetrics().density;
            webView.flingScroll(0, (int) (velocityY / scale));
        }
    }
}
