/*
 * Draws a row of page dots for a carousel, one inflated child per page, with only the current dot
 * marked selected so its layout's state drawables can differ. Callers either set the count and
 * index directly, or attach a RecyclerView so that scrolling picks the current page from a
 * SnapHelper or, when there is none, from the most visible child. currentItem is shared by the
 * setters and the scroll listener, and updateSelection applies it to every child after each
 * change.
 */
package com.melrifen.app.business.goodsrecommend.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.math.MathUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.melrifen.app.R;
import com.melrifen.base.util.ViewUtils;

public class SimpleCarouselIndicatorView extends LinearLayout {

    @LayoutRes
    private int itemLayoutId = R.layout.item_goods_detail_banner_circle;

    private LayoutInflater inflater;

    private int currentItem;

    private int snapPosition;

    private RecyclerView recyclerView;

    private SnapHelper snapHelper;

    private ScrollSyncListener scrollListener;

    /**
     * Inflates a fresh dot each time one is requested; recycle keeps nothing, so no dot views are
     * held for reuse.
     */
    private final ViewUtils.ViewPool<View> viewPool = new ViewUtils.ViewPool<View>() {
        @Override
        @NonNull
        public View obtain(ViewGroup viewGroup) {
            return createItemView();
        }

        @Override
        public void recycle(@NonNull View view) {

        }
    };

    public SimpleCarouselIndicatorView(@NonNull Context context) {
        super(context);
        init();
    }

    public SimpleCarouselIndicatorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleCarouselIndicatorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public int getItemCount() {
        return getChildCount();
    }

    public void setCurrentItem(int index) {
        // Keeps the index in range; for example, with 4 dots an index of 7 becomes 3 and an index
        // of -2 becomes 0.
        currentItem = MathUtils.clamp(index, 0, getChildCount() - 1);
        updateSelection();
    }

    public void setItemCount(int count) {
        // A negative count is ignored, and so is an unchanged count, which is why setItemLayoutId
        // clears the children before calling this.
        if (count < 0 || getChildCount() == count) {
            return;
        }
        // Only the array's length matters here, since every slot is null; new dots come from
        // viewPool.
        ViewUtils.reuseChildViews(this, new View[count], viewPool);
        // Keeps currentItem inside the new range. A count of 0 sets it to -1, so no dot is
        // selected until a later setCurrentItem or scroll.
        if (currentItem >= count) {
            currentItem = count - 1;
        } else if (currentItem < 0) {
            currentItem = 0;
        }
        updateSelection();
    }

    public void setItemLayoutId(@LayoutRes int layoutId) {
        // 0 falls back to the default dot layout.
        if (layoutId == 0) {
            layoutId = R.layout.item_goods_detail_banner_circle;
        }
        if (layoutId == itemLayoutId) {
            return;
        }
        itemLayoutId = layoutId;
        final int itemCount = getChildCount();
        // The existing dots were inflated from the old layout, so they are removed and the same
        // number is re-created; removing them first makes the count differ, so setItemCount does
        // not return early.
        if (itemCount > 0) {
            removeAllViews();
            setItemCount(itemCount);
        }
    }

    private void updateSelection() {
        final int itemCount = getChildCount();
        for (int i = 0; i < itemCount; i++) {
            View child = getChildAt(i);
            child.setSelected(currentItem == i);
        }
    }

    private View createItemView() {
        return inflater.inflate(itemLayoutId, this, false);
    }

    private void init() {
        setOrientation(HORIZONTAL);
        inflater = LayoutInflater.from(getContext());
    }

    public void attachRecyclerView(@Nullable RecyclerView recyclerView, @Nullable SnapHelper snapHelper) {
        // Detaches from any earlier RecyclerView first, so the indicator follows only the latest
        // list.
        if (this.recyclerView != null && scrollListener != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = null;
        this.snapHelper = null;
        this.scrollListener = null;
        if (recyclerView != null) {
            this.recyclerView = recyclerView;
            this.snapHelper = snapHelper;
            scrollListener = new ScrollSyncListener();
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    /**
     * Remembers the last snap view, so the selected dot changes only when a different child
     * becomes the snap target, not on every scroll step.
     */
    private class ScrollSyncListener extends RecyclerView.OnScrollListener {
        @Nullable
        private View snapView;

        @Nullable
        private View findMostVisibleView(@NonNull LinearLayoutManager layoutManager) {
            float maxVisibility = 0.0f;
            View maxView = null;
            // Walks from the last child to the first, and because of the >= comparison the
            // earliest child wins ties: if two children are fully visible, both score 1.0 and
            // index 0 is kept.
            for (int i = layoutManager.getChildCount() - 1; i >= 0; i--) {
                View child = layoutManager.getChildAt(i);
                if (child != null) {
                    float visibility = visibleRatio(child);
                    if (visibility >= maxVisibility) {
                        maxVisibility = visibility;
                        maxView = child;
                    }
                }
            }
            return maxView;
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // With no layout manager set there are no children to measure.
            if (layoutManager == null) {
                return;
            }
            View snapView;
            if (snapHelper != null) {
                snapView = snapHelper.findSnapView(layoutManager);
            } else {
                snapView = findMostVisibleView(layoutManager);
            }
            if (snapView == null) {
                return;
            }
            // updatePosition writes snapPosition, and it is copied into currentItem only when the
            // snap view changes; if no view holder is found, the previous snapPosition stays.
            updatePosition(recyclerView, snapView);
            if (this.snapView != snapView) {
                currentItem = snapPosition;
                updateSelection();
            }
            this.snapView = snapView;
            invalidate();
        }

        // Fraction of the child's width that lies within the attached RecyclerView's width.
        private float visibleRatio(View child) {
            int left = child.getLeft();
            int right = child.getRight();
            int width = child.getWidth();
            // A child that starts at or right of the left edge is clipped only on the right; a
            // child starting left of the edge is scored by its right edge alone.
            if (left >= 0) {
                if (right <= recyclerView.getWidth()) {
                    return 1.0f;
                }
                right = recyclerView.getWidth() - left;
            }
            // Example: with a RecyclerView width of 300, a child at left 200 with width 150 gives
            // 100 / 150 ≈ 0.67. A child at left -50 with right 100 gives the same 0.67.
            return 1f * right / width;
        }

        private void updatePosition(@NonNull RecyclerView parent, @NonNull View child) {
            final RecyclerView.ViewHolder vh = parent.findContainingViewHolder(child);
            if (vh != null) {
                // The adapter position becomes the dot index, so the carousel's adapter positions
                // must line up with dot indexes 0 to count-1.
                snapPosition = vh.getAdapterPosition();
            }
        }
    }
}
