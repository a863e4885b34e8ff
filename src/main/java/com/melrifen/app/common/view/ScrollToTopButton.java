/*
 * A frame layout that follows a RecyclerView's scrolling and switches between a scroll-to-top
 * image and a two-line "page over total" status text. One inner listener serves as both the list's
 * scroll listener and this view's click listener. Scroll callbacks recompute the page with
 * updateStatus and then the child visibility with updateVisibility, and a click jumps to position
 * 0 and hides the view. A replaceable ScrollBehavior computes the page number, decides whether the
 * status shows, and receives the callbacks. ScrollTracker is a separate listener that only tracks
 * the first item's offset and can save and restore it through a Bundle.
 */
package com.melrifen.app.common.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.melrifen.app.R;
import com.melrifen.base.util.ViewUtils;

public class ScrollToTopButton extends FrameLayout {
    /**
     * These child views are looked up in onFinishInflate and may be absent from the layout, so
     * every use checks for null.
     */
    @Nullable
    private ImageView scrollToTopImage;

    @Nullable
    private TextView statusText;

    @Nullable
    private View middleLine;

    /**
     * Holding one listener instance lets setRecyclerView remove it from the previous list.
     */
    private final ScrollButtonListener scrollListener;

    /**
     * Each constructor sets this to a plain ScrollBehavior, and the setter takes only non-null
     * values.
     */
    @NonNull
    private ScrollBehavior behavior;

    private RecyclerView recyclerView;
    /**
     * Total shown below the page number; with the default behavior, a value of 0 or less keeps the
     * status hidden.
     */
    private int total;
    /**
     * Offset last passed to updateVisibility; setTotal reuses it to re-run the visibility check.
     */
    private int scrollOffset;
    /**
     * Page from the last updateStatus call, read by updateVisibility, so the status must be
     * updated first.
     */
    private int displayPage;

    public void setBehavior(@NonNull ScrollBehavior behavior) {
        // Nothing is refreshed here; the new policy takes effect on the next scroll event or
        // setTotal call.
        this.behavior = behavior;
    }

    /**
     * Set current RecyclerView．
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        // Setting the same list again returns early, so the listener is not registered twice.
        if (this.recyclerView == recyclerView) {
            return;
        }

        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(this.scrollListener);
        }

        this.recyclerView = recyclerView;
        // Clicks only reach the listener once a list has been set.
        setOnClickListener(this.scrollListener);
        // The argument must be non-null because the listener is added to it directly.
        this.recyclerView.addOnScrollListener(this.scrollListener);
    }

    public void setTotal(int total) {
        this.total = total;
        // The status is refreshed first so updateVisibility sees the current displayPage.
        updateStatus();
        updateVisibility(scrollOffset);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        scrollToTopImage = (ImageView) findViewById(R.id.iv_scroll_to_top);
        statusText = (TextView) findViewById(R.id.tv_scroll_status);
        middleLine = findViewById(R.id.v_middle_line);

        // With the default behavior, an offset of 0 starts the view in the image state with the
        // status hidden.
        updateVisibility(0);
    }

    public ScrollToTopButton(@NonNull Context context) {
        super(context);
        scrollListener = new ScrollButtonListener();
        behavior = new ScrollBehavior();
    }

    public ScrollToTopButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        scrollListener = new ScrollButtonListener();
        behavior = new ScrollBehavior();
    }

    public ScrollToTopButton(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scrollListener = new ScrollButtonListener();
        behavior = new ScrollBehavior();
    }

    final void updateStatus() {
        int total = this.total;
        int firstPos = 0;
        int lastPos = 0;
        if (recyclerView != null) {
            firstPos = findFirstVisiblePosition(recyclerView);
            lastPos = findLastVisiblePosition(recyclerView);
        }
        // With no RecyclerView both positions are 0, so the default behavior shows page 1.
        displayPage = behavior.computeDisplayPage(firstPos, lastPos);
        if (statusText != null) {
            // Page and total on two lines, for example 5 above 120.
            statusText.setText(displayPage + "\n" + total);
        }
    }

    final void updateVisibility(int scrollOffset) {
        // Records the given offset, then applies the behavior's decision to the three children.
        this.scrollOffset = scrollOffset;

        if (behavior.shouldShowButton(this.scrollOffset, displayPage, total)) {
            if (scrollToTopImage != null) {
                // While the status shows, the image is INVISIBLE rather than GONE, so it keeps its
                // space in the frame.
                scrollToTopImage.setVisibility(INVISIBLE);
            }

            if (statusText != null) {
                statusText.setVisibility(VISIBLE);
            }

            if (middleLine != null) {
                middleLine.setVisibility(VISIBLE);
            }
        } else {
            if (scrollToTopImage != null) {
                scrollToTopImage.setVisibility(VISIBLE);
            }

            if (statusText != null) {
                statusText.setVisibility(GONE);
            }

            if (middleLine != null) {
                middleLine.setVisibility(GONE);
            }
        }
    }

    int findFirstVisiblePosition(@NonNull RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // GridLayoutManager extends LinearLayoutManager, so grids also take this branch.
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }

        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Passing null lets the manager allocate an array with one entry per span; span 0's
            // value is taken as the first position.
            int[] firstVisiblePositions = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
            if (firstVisiblePositions.length > 0) {
                return firstVisiblePositions[0];
            }
        }

        // Any other layout manager, or none, reports position 0.
        return 0;
    }

    int findLastVisiblePosition(@NonNull RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }

        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastVisiblePositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            if (lastVisiblePositions.length > 0) {
                // For staggered grids, the last span's value is taken as the last visible
                // position.
                return lastVisiblePositions[lastVisiblePositions.length - 1];
            }
        }

        return 0;
    }

    class ScrollButtonListener extends RecyclerView.OnScrollListener implements OnClickListener {
        /**
         * A counter separate from the outer scrollOffset: it adds up dy and is what the behavior's
         * offset callbacks receive.
         */
        int scrollOffset;

        private void updateScrollOffset() {
            // With no adapter or no children there is nothing to measure, so the running sum is
            // kept.
            if (recyclerView.getAdapter() != null && recyclerView.getChildCount() > 0) {
                View firstChild = recyclerView.getChildAt(0);
                if (recyclerView.getChildLayoutPosition(firstChild) == 0) {
                    // Only when adapter position 0 is the first child does its top give an exact
                    // offset, replacing the summed dy values; a top of -120 means 120px scrolled.
                    scrollOffset = -firstChild.getTop();
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (recyclerView == null) {
                return;
            }

            recyclerView.scrollToPosition(0);
            // Hides this whole view right after the jump to the top.
            ViewUtils.setVisibleOrGone(ScrollToTopButton.this, false);

            // 回调
            if (behavior != null) {
                behavior.onScrollToTopClicked();
            }
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    updateVisibility(newState);

                    // A negative accumulated offset is clamped to 0 once scrolling goes idle, and
                    // the behavior is told the new value.
                    if (scrollOffset < 0) {
                        scrollOffset = 0;
                        behavior.onScrollOffsetChanged(scrollOffset);
                    }

                    // 回调
                    behavior.onScrollIdle();
                    break;
                // Dragging and settling are handled the same way.
                case RecyclerView.SCROLL_STATE_DRAGGING:
                case RecyclerView.SCROLL_STATE_SETTLING:
                    updateVisibility(newState);

                    // 回调
                    behavior.onScrollActive();

                    break;
                default:
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // dy adds to the running sum, which updateScrollOffset then overwrites with the exact
            // value when item 0 is the first child.
            scrollOffset += dy;
            updateScrollOffset();
            // Status before visibility, since the visibility check reads the displayPage just
            // computed.
            updateStatus();
            updateVisibility(ScrollToTopButton.this.scrollOffset);

            // 回调
            behavior.onScrollOffsetChanged(scrollOffset);
        }
    }

    public static class ScrollBehavior {
        /**
         * 更新状态
         *
         * @return 显示的页码
         */
        protected int computeDisplayPage(int firstVisiblePos, int lastVisiblePos) {
            // The default page is the 1-based number of the last visible item, so last position 9
            // shows 10; the first position is not used.
            return lastVisiblePos + 1;
        }

        /**
         * 视图是否可见
         *
         * @return 是否需要显示按钮
         */
        protected boolean shouldShowButton(int scrollOffset, int visiblePage, int total) {
            // By default the status shows only when the offset is not 0, the page is not negative
            // and the total is positive.
            return scrollOffset != 0 && visiblePage >= 0 && total > 0;
        }

        /**
         * 点击回到顶部按钮
         */
        protected void onScrollToTopClicked() {}

        /**
         * 滚动偏移值变化
         *
         * @param scrollOffset 当前滚动的偏移值
         */
        protected void onScrollOffsetChanged(int scrollOffset) {}

        /**
         * 滚动状态空闲
         */
        protected void onScrollIdle() {}

        /**
         * 滚动状态活动
         */
        protected void onScrollActive() {}
    }

    /**
     * 用于监听{@link RecyclerView}滚动到顶部的偏移值。
     * <p>可用于监听第一个item滚动到屏幕顶部之后的偏移值，
     * 或者说第一个item被移出屏幕的大小。
     *
     * <p><b> 注意: 必须在第一个item显示到屏幕顶部时才有效！</b>
     *
     * <p>用法：
     * <li>{@link #ScrollTracker()} </li>
     * <li>{@link #setOffsetListener(ScrollOffsetListener)} </li>
     * <li>{@link #attachTo(RecyclerView)} </li>
     * <li>{@link #saveState(Bundle)} </li>
     * <li>{@link #restoreState(Bundle)} </li>
     */
    public static class ScrollTracker extends RecyclerView.OnScrollListener {
        /**
         * Optional; every callback checks it for null.
         */
        ScrollOffsetListener offsetListener;
        /**
         * Set by attachTo; updateScrollY reads it, so the tracker must be registered through
         * attachTo and not added to a list directly.
         */
        RecyclerView recyclerView;
        /**
         * Running vertical offset: exact while item 0 is the first child, otherwise the sum of dy
         * values.
         */
        int scrollY;

        public ScrollTracker() {}

        public int getScrollY() {
            return scrollY;
        }

        public void saveState(@NonNull Bundle state) {
            // This key must match the one restoreState reads, or the saved offset is lost.
            state.putInt("ScrollTracker.scrollY", scrollY);
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // Fires on every state change, but clamps to 0 and notifies only when the offset has
            // gone negative.
            if (scrollY < 0) {
                scrollY = 0;
                if (offsetListener != null) {
                    offsetListener.onOffsetChanged(scrollY);
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Same accumulate-then-correct scheme as the button's listener: dy is summed, then
            // replaced by the first child's exact offset when possible.
            scrollY += dy;
            updateScrollY();

            if (offsetListener != null) {
                offsetListener.onOffsetChanged(scrollY);
            }
        }

        private void updateScrollY() {
            if (recyclerView.getAdapter() != null && recyclerView.getChildCount() > 0) {
                View firstChild = recyclerView.getChildAt(0);
                if (recyclerView.getChildLayoutPosition(firstChild) == 0) {
                    scrollY = -firstChild.getTop();
                }
            }
        }

        public void attachTo(@NonNull RecyclerView recyclerView) {
            // The list is stored before the listener is registered, so the first onScrolled
            // already has it.
            this.recyclerView = recyclerView;
            recyclerView.addOnScrollListener(this);
        }

        public void restoreState(@Nullable Bundle state) {
            if (state != null) {
                // A Bundle without the key yields 0.
                scrollY = state.getInt("ScrollTracker.scrollY");
            }
        }

        public void setOffsetListener(@Nullable ScrollOffsetListener offsetListener) {
            this.offsetListener = offsetListener;
        }
    }

    /**
     * 监听滚动偏移值变化
     */
    public interface ScrollOffsetListener {
        /**
         * 当{@link RecyclerView}滚动时被回调。
         *
         * <p><b> 注意: 必须在第一个item显示到屏幕顶部时才有效！</b>
         *
         * @param scrollY 对应{@link RecyclerView#getChildAt(0)}的top值，
         *                用于获取第一个item被被移出屏幕的大小。
         */
        void onOffsetChanged(int scrollY);
    }
}
