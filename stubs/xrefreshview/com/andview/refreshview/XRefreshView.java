// Stand-in for XRefreshView (com.andview.refreshview.XRefreshView), a pull-to-refresh and
// load-more container around one content view; not served by any registry. Pulling down at the
// top shows the header and, past its height, refreshes; scrolling a RecyclerView content near its
// end loads more through the footer of its BaseRecyclerAdapter.
package com.andview.refreshview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.andview.refreshview.callback.IFooterCallBack;
import com.andview.refreshview.callback.IHeaderCallBack;
import com.andview.refreshview.listener.OnTopRefreshTime;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;

public class XRefreshView extends LinearLayout {
    /** A pull moves the header by this part of the finger's move. */
    private static final float DAMPING = 0.5f;
    private static final long SCROLL_BACK_MS = 300;

    private View headerView;
    private IHeaderCallBack headerCallBack;
    private View contentView;
    private XRefreshViewListener refreshListener;
    private RecyclerView.OnScrollListener recyclerScrollListener;
    private OnTopRefreshTime topRefreshTime;

    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = false;
    private boolean autoLoadMore = true;
    private boolean releaseToLoadMore = true;
    private boolean moveHeadWhenDisablePullRefresh = true;
    private boolean moveForHorizontal = false;
    private boolean hideFooterWhenComplete = true;
    private int pinnedTime = 0;
    private int preLoadCount = 0;

    private boolean pullRefreshing;
    private boolean releasedToRefresh;
    private boolean loadingMore;
    private boolean loadCompleted;
    private long lastRefreshTime = -1;

    private int headerOffset;
    private ValueAnimator offsetAnimator;
    private final int touchSlop;
    private float downX, downY, lastY;
    private boolean dragging;
    private boolean readyShown;

    private RecyclerView watchedRecycler;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            setContentView(getChildAt(0));
        }
        if (headerView == null) {
            setCustomHeaderView(new DefaultHeader(getContext()));
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (contentView == null && child != headerView) {
            setContentView(child);
        }
    }

    /**
     * This stub watches only RecyclerView content for load more, so with any other content view
     * scrolling never starts a load more (notifyLoadMore still does); XRefreshView also loads more
     * under ListView, GridView or ScrollView content.
     */
    private void setContentView(View view) {
        contentView = view;
        if (view instanceof RecyclerView) {
            watchRecycler((RecyclerView) view);
        }
    }

    public View getContentView() {
        return contentView;
    }

    // ---- settings ----

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        updateFooterShown();
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
        IFooterCallBack footer = getFooterCallBack();
        if (!autoLoadMore && footer != null) {
            footer.callWhenNotAutoLoadMore(this);
        }
    }

    public void enableReleaseToLoadMore(boolean enable) {
        // releaseToLoadMore is only stored in this stub and never read, so load more still starts
        // when the list reaches its end, and onReleaseToLoadMore is never called; in XRefreshView,
        // turning it on makes the footer wait until the user pulls up and releases.
        releaseToLoadMore = enable;
    }

    public void setMoveHeadWhenDisablePullRefresh(boolean moveHead) {
        moveHeadWhenDisablePullRefresh = moveHead;
    }

    public void setMoveForHorizontal(boolean moveForHorizontal) {
        this.moveForHorizontal = moveForHorizontal;
    }

    public void setHideFooterWhenComplete(boolean hide) {
        hideFooterWhenComplete = hide;
    }

    /** How long, in ms, the finished header stays shown before it scrolls back. */
    public void setPinnedTime(int pinnedTime) {
        this.pinnedTime = Math.max(0, pinnedTime);
    }

    /** Load more starts this many items before the end of the list. */
    public void setPreLoadCount(int preLoadCount) {
        this.preLoadCount = Math.max(0, preLoadCount);
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        refreshListener = listener;
    }

    public void setOnRecyclerViewScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerScrollListener = listener;
    }

    public void setOnTopRefreshTime(OnTopRefreshTime topRefreshTime) {
        this.topRefreshTime = topRefreshTime;
    }

    /** Replaces the header; the view should implement IHeaderCallBack to follow the states. */
    public void setCustomHeaderView(View header) {
        if (header == null) {
            return;
        }
        if (headerView != null) {
            removeView(headerView);
        }
        if (header.getParent() instanceof ViewGroup) {
            ((ViewGroup) header.getParent()).removeView(header);
        }
        headerView = header;
        headerCallBack = header instanceof IHeaderCallBack ? (IHeaderCallBack) header : null;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        super.addView(header, 0, lp);
        if (headerCallBack != null && lastRefreshTime > 0) {
            headerCallBack.setRefreshTime(lastRefreshTime);
        }
        applyHeaderOffset();
    }

    public View getHeaderView() {
        return headerView;
    }

    // ---- state ----

    public boolean hasLoadCompleted() {
        return loadCompleted;
    }

    /** True from the start of a refresh until it is stopped. */
    public boolean isPullRefreshing() {
        return pullRefreshing;
    }

    /** True while the refresh running was started by releasing a pull past the header height. */
    public boolean isReleaseToRefresh() {
        return pullRefreshing && releasedToRefresh;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    // ---- refresh ----

    /** Shows the header and refreshes, as a pull past the header height would. */
    public void startRefresh() {
        if (!pullRefreshEnable || pullRefreshing || headerView == null) {
            return;
        }
        beginRefresh(false);
        animateOffset(getHeaderHeight(), null);
    }

    public void stopRefresh() {
        stopRefresh(true);
    }

    public void stopRefresh(boolean success) {
        if (!pullRefreshing) {
            return;
        }
        pullRefreshing = false;
        releasedToRefresh = false;
        lastRefreshTime = System.currentTimeMillis();
        if (headerCallBack != null) {
            headerCallBack.onStateFinish(success);
            headerCallBack.setRefreshTime(lastRefreshTime);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollBackHeader();
            }
        }, pinnedTime);
    }

    /** Scrolls the header out of sight unless a refresh is running. */
    public void scrollBackHeader() {
        if (pullRefreshing || dragging) {
            return;
        }
        animateOffset(0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!pullRefreshing && headerCallBack != null) {
                    headerCallBack.onStateNormal();
                }
            }
        });
    }

    private void beginRefresh(boolean pulled) {
        pullRefreshing = true;
        releasedToRefresh = pulled;
        if (headerCallBack != null) {
            headerCallBack.onStateRefreshing();
        }
        if (refreshListener != null) {
            refreshListener.onRefresh();
            refreshListener.onRefresh(pulled);
        }
    }

    // ---- load more ----

    /** Ends a load more; the footer goes back to its idle state. */
    public void stopLoadMore() {
        stopLoadMore(false);
    }

    public void stopLoadMore(boolean hideFooter) {
        loadingMore = false;
        IFooterCallBack footer = getFooterCallBack();
        if (footer != null) {
            footer.onStateFinish(hideFooter);
            if (!hideFooter && !loadCompleted) {
                footer.onStateReady();
            }
        }
    }

    /**
     * A load has finished (a running refresh ends too). true: every page is loaded, the footer
     * shows "no more"; false: more may be loaded again.
     */
    public void setLoadComplete(boolean hasComplete) {
        loadCompleted = hasComplete;
        loadingMore = false;
        stopRefresh(true);
        IFooterCallBack footer = getFooterCallBack();
        if (footer == null) {
            return;
        }
        if (hasComplete) {
            footer.onStateComplete();
            footer.show(!hideFooterWhenComplete);
        } else {
            footer.onStateFinish(false);
            footer.onStateReady();
            footer.show(pullLoadEnable);
        }
    }

    /** Starts a load more as reaching the end of the list would. */
    public void notifyLoadMore() {
        if (!pullLoadEnable || loadingMore || loadCompleted || pullRefreshing) {
            return;
        }
        loadingMore = true;
        IFooterCallBack footer = getFooterCallBack();
        if (footer != null) {
            footer.show(true);
            footer.onStateRefreshing();
        }
        if (refreshListener != null) {
            refreshListener.onLoadMore(false);
        }
    }

    private IFooterCallBack getFooterCallBack() {
        if (watchedRecycler != null
                && watchedRecycler.getAdapter() instanceof BaseRecyclerAdapter) {
            View footer = ((BaseRecyclerAdapter<?>) watchedRecycler.getAdapter()).getCustomLoadMoreView();
            if (footer instanceof IFooterCallBack) {
                return (IFooterCallBack) footer;
            }
        }
        return null;
    }

    private void updateFooterShown() {
        IFooterCallBack footer = getFooterCallBack();
        if (footer != null && !pullLoadEnable) {
            footer.show(false);
        }
    }

    private void watchRecycler(RecyclerView recycler) {
        watchedRecycler = recycler;
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (recyclerScrollListener != null) {
                    recyclerScrollListener.onScrollStateChanged(recyclerView, newState);
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkLoadMore(recyclerView);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (recyclerScrollListener != null) {
                    recyclerScrollListener.onScrolled(recyclerView, dx, dy);
                }
                if (dy > 0) {
                    checkLoadMore(recyclerView);
                }
            }
        });
    }

    private void checkLoadMore(RecyclerView recycler) {
        if (!pullLoadEnable || !autoLoadMore || refreshListener == null) {
            return;
        }
        RecyclerView.Adapter<?> adapter = recycler.getAdapter();
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemCount();
        int items = adapter instanceof BaseRecyclerAdapter
                ? ((BaseRecyclerAdapter<?>) adapter).getAdapterItemCount() : count;
        if (items <= 0) {
            return;
        }
        int last = lastVisiblePosition(recycler.getLayoutManager());
        if (last >= 0 && last >= count - 1 - preLoadCount) {
            notifyLoadMore();
        }
    }

    private static int lastVisiblePosition(RecyclerView.LayoutManager manager) {
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int[] last = ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null);
            int max = -1;
            for (int p : last) {
                max = Math.max(max, p);
            }
            return max;
        }
        return -1;
    }

    // ---- pulling ----

    private boolean contentAtTop() {
        if (topRefreshTime != null) {
            return topRefreshTime.isTop();
        }
        return contentView == null || !contentView.canScrollVertically(-1);
    }

    private boolean canPull() {
        return headerView != null && (pullRefreshEnable || moveHeadWhenDisablePullRefresh)
                && !pullRefreshing && !loadingMore;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!dragging && dy > touchSlop && canPull() && contentAtTop()
                        && !(moveForHorizontal && Math.abs(dx) > Math.abs(dy))) {
                    dragging = true;
                    lastY = ev.getY();
                    if (offsetAnimator != null) {
                        offsetAnimator.cancel();
                    }
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return canPull() && contentAtTop();
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = ev.getY() - downY > touchSlop && canPull() && contentAtTop();
                    lastY = ev.getY();
                    return dragging;
                }
                int delta = (int) ((ev.getY() - lastY) * DAMPING);
                lastY = ev.getY();
                moveHeader(delta);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    releaseHeader();
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }

    private void moveHeader(int delta) {
        int height = getHeaderHeight();
        int offset = Math.max(0, headerOffset + delta);
        setHeaderOffset(offset);
        if (pullRefreshEnable && headerCallBack != null) {
            boolean ready = height > 0 && offset >= height;
            if (ready != readyShown) {
                readyShown = ready;
                if (ready) {
                    headerCallBack.onStateReady();
                } else {
                    headerCallBack.onStateNormal();
                }
            }
        }
        notifyHeaderMove(delta, false);
    }

    private void releaseHeader() {
        int height = getHeaderHeight();
        boolean refresh = pullRefreshEnable && height > 0 && headerOffset >= height;
        readyShown = false;
        if (refresh) {
            beginRefresh(true);
        }
        notifyHeaderMove(0, true);
        if (refresh) {
            animateOffset(height, null);
        } else {
            scrollBackHeader();
        }
    }

    private void notifyHeaderMove(int delta, boolean released) {
        int height = getHeaderHeight();
        double percent = height > 0 ? (double) headerOffset / height : 0;
        if (headerCallBack != null) {
            headerCallBack.onHeaderMove(percent, headerOffset, delta, released);
        }
        if (refreshListener != null) {
            refreshListener.onHeaderMove(percent, headerOffset);
        }
    }

    private int getHeaderHeight() {
        if (headerView == null) {
            return 0;
        }
        int height = headerCallBack != null ? headerCallBack.getHeaderHeight() : 0;
        if (height <= 0) {
            height = headerView.getMeasuredHeight();
        }
        return height;
    }

    private void animateOffset(int target, AnimatorListenerAdapter end) {
        if (offsetAnimator != null) {
            offsetAnimator.cancel();
        }
        offsetAnimator = ValueAnimator.ofInt(headerOffset, target);
        offsetAnimator.setDuration(SCROLL_BACK_MS);
        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int before = headerOffset;
                setHeaderOffset((Integer) animation.getAnimatedValue());
                notifyHeaderMove(headerOffset - before, false);
            }
        });
        if (end != null) {
            offsetAnimator.addListener(end);
        }
        offsetAnimator.start();
    }

    private void setHeaderOffset(int offset) {
        headerOffset = offset;
        applyHeaderOffset();
    }

    /** The header sits above the content with a negative top margin; the shown part is the offset. */
    private void applyHeaderOffset() {
        if (headerView == null) {
            return;
        }
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        int margin = headerOffset - getHeaderHeight();
        if (lp.topMargin != margin) {
            lp.topMargin = margin;
            headerView.setLayoutParams(lp);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
            if (lp.topMargin != headerOffset - getHeaderHeight()) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        applyHeaderOffset();
                    }
                });
            }
        }
    }

    /** Refresh, load-more and header-move callbacks. */
    public interface XRefreshViewListener {
        void onRefresh();

        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);

        void onRelease(float direction);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    /** A listener with empty callbacks, to override the ones needed. */
    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }

        @Override
        public void onRelease(float direction) {
        }

        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY) {
        }
    }

    /** Text header used until the app sets its own. */
    private static class DefaultHeader extends TextView implements IHeaderCallBack {
        DefaultHeader(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            setPadding(0, pad, 0, pad);
            setTextColor(Color.GRAY);
            setText("下拉刷新");
        }

        @Override
        public void onStateNormal() {
            setText("下拉刷新");
        }

        @Override
        public void onStateReady() {
            setText("释放刷新");
        }

        @Override
        public void onStateRefreshing() {
            setText("正在刷新...");
        }

        @Override
        public void onStateFinish(boolean success) {
            setText(success ? "刷新成功" : "刷新失败");
        }

        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY, int deltaY, boolean released) {
        }

        /**
         * This stub's default header drops the last refresh time, whereas XRefreshView's own
         * default header shows it.
         */
        @Override
        public void setRefreshTime(long lastRefreshTime) {
        }

        @Override
        public void hide() {
            setVisibility(GONE);
        }

        @Override
        public void show() {
            setVisibility(VISIBLE);
        }

        @Override
        public int getHeaderHeight() {
            return getMeasuredHeight();
        }
    }
}
