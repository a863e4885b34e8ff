/*
 * Keeps the wheel's position as currentItem plus scrollingOffset, a pixel shift of the items away
 * from the spot where currentItem sits in the middle. Item views live in itemsLayout, a
 * LinearLayout that is never attached as a child: the wheel measures and lays it out itself and
 * draws it shifted on the canvas. Finger moves call doScroll directly. Flings, animated
 * setCurrentItem calls and the final snap run on a Scroller stepped by main-looper Handler
 * messages, and end in justify and finishScrolling. Change listeners fire on every non-animated
 * change of currentItem, which doScroll makes for each item it passes.
 */
package com.melrifen.app.business.refund.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.melrifen.app.business.refund.widget.adapters.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件：竖直排列的项，拖动或快速滑动后停在某一项上，该项即当前项。
 * 项由 WheelViewAdapter 提供，离开可见范围的项 View 交给 WheelRecycler 复用。
 */
public class WheelView extends View {

    /** Default count of visible items */
    private static final int DEF_VISIBLE_ITEMS = 5;
    /** Minimum delta for scrolling */
    private static final int MIN_DELTA_FOR_SCROLLING = 1;
    /** Scrolling duration */
    private static final int SCROLLING_DURATION = 400;

    /**
     * Message codes for the animation handler: a scroll chain ends by calling justify, and a
     * justify chain ends in finishScrolling.
     */
    private static final int MESSAGE_SCROLL = 0;
    private static final int MESSAGE_JUSTIFY = 1;

    // Wheel Values
    private int currentItem = 0;
    // Count of visible items
    private int visibleItems = DEF_VISIBLE_ITEMS;
    // Item height
    private int itemHeight = 0;
    // Cyclic
    private boolean isCyclic = false;
    // 是否画中间选中区的上下两条线
    private boolean drawCenterLines = false;
    /**
     * The colour is set in initData. The stroke is one density unit wide but never under 1 px, so
     * it is 1.5 px at density 1.5 and 1 px at density 0.75.
     */
    private final Paint centerLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Scrolling
    private boolean isScrollingPerformed;
    /**
     * Pixels by which the items are shifted from the centred position. A positive value moves them
     * down and brings lower indexes into view. doScroll folds whole items into currentItem, so the
     * offset usually stays within half an item; it grows larger only when a non-cyclic wheel is
     * pulled past an end.
     */
    private int scrollingOffset;
    private GestureDetector gestureDetector;
    private Scroller scroller;
    /**
     * Last Y read from the scroller. It is reset to 0 before each scroller start, because every
     * start here begins at 0, so each step's delta is the movement since the previous step.
     */
    private int lastScrollY;
    /**
     * Y of the last touch that moved the wheel. It is not updated while moves round to zero
     * pixels, so slow drags still add up.
     */
    private float lastTouchedY;

    // Items layout
    private LinearLayout itemsLayout;
    // The number of first item in layout
    private int firstItem;
    // View adapter
    private WheelViewAdapter viewAdapter;
    // Recycle
    private final WheelRecycler recycle = new WheelRecycler(this);

    // Listeners
    private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    /**
     * Scroll listeners hear one start and one end per scroll session; isScrollingPerformed keeps
     * them from hearing more.
     */
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

    // Adapter listener
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel(false);
        }

        @Override
        public void onInvalidated() {
            invalidateWheel(true);
        }
    };

    public WheelView(Context context) {
        super(context);
        initData(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context);
    }

    private void initData(Context context) {
        gestureDetector = new GestureDetector(context, gestureListener);
        // With long press off, a finger held still and then moved still produces move and fling
        // events for the detector.
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
        centerLinePaint.setColor(0xFFE5E5E5);
        centerLinePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    /**
     * Sets the desired count of visible items.
     * Actual amount of visible items depends on wheel layout parameters.
     * To apply changes and rebuild view call measure().
     * @param count the desired count for visible items
     */
    public void setVisibleItems(int count) {
        // Nothing is redrawn here; the count takes effect at the next measure. It sets how many
        // items are built on each side of the current one while measuring (5 gives 2 above and 2
        // below), the desired height, and the fallback item height. It must be positive, because
        // getItemHeight divides by it.
        visibleItems = count;
    }

    /**
     * Gets view adapter
     * @return the view adapter
     */
    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    /**
     * Sets view adapter. Usually new adapters contain different views, so
     * it needs to rebuild view by calling measure().
     * @param viewAdapter the view adapter, or null to empty the wheel
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // The old adapter is unregistered first so it no longer reaches this wheel. A null adapter
        // is accepted and leaves the wheel blank, since onDraw draws nothing without one.
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Caches are cleared because the recycled views came from the previous adapter.
        invalidateWheel(true);
    }

    /**
     * Adds wheel changing listener
     * @param listener the listener
     */
    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * Notifies changing listeners
     * @param oldValue the old wheel value
     * @param newValue the new wheel value
     */
    protected void notifyChangingListeners(int oldValue, int newValue) {
        // Within this class only the non-animated path of setCurrentItem calls this, and doScroll
        // uses that path, so listeners also hear every intermediate item a drag or fling passes.
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    /**
     * Adds wheel scrolling listener
     * @param listener the listener
     */
    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    protected void notifyScrollingListenersAboutStart() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
    }

    protected void notifyScrollingListenersAboutEnd() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }

    /**
     * Gets current value
     * @return the current value
     */
    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Sets the current item. Does nothing when index is wrong.
     * @param index the item index
     * @param animated the animation flag
     */
    public void setCurrentItem(int index, boolean animated) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return; // throw?
        }

        int itemCount = viewAdapter.getItemsCount();
        if (index < 0 || index >= itemCount) {
            // A cyclic wheel wraps the index: with 10 items, -3 becomes 7 and 23 becomes 3. A
            // non-cyclic wheel ignores an out-of-range index.
            if (isCyclic) {
                while (index < 0) {
                    index += itemCount;
                }
                index %= itemCount;
            } else {
                return; // throw?
            }
        }
        if (index != currentItem) {
            // An animated move leaves currentItem alone here; it changes step by step as the
            // scroller drives doScroll.
            if (animated) {
                int itemsToScroll = index - currentItem;
                if (isCyclic) {
                    // Takes the shorter way round a cyclic wheel.
                    int scroll = itemCount + Math.min(index, currentItem) - Math.max(index, currentItem);
                    // Example on a cyclic wheel with 10 items, current 1 and index 8:
                    // itemsToScroll is 7 and scroll is 10+1-8 = 3, so the wheel moves -3 items
                    // through 0 and 9 instead of 7 items forward.
                    if (scroll < Math.abs(itemsToScroll)) {
                        itemsToScroll = itemsToScroll < 0 ? scroll : -scroll;
                    }
                }
                scroll(itemsToScroll, SCROLLING_DURATION);
            } else {
                // A jump drops any partial offset so the new item sits exactly in the middle.
                scrollingOffset = 0;

                int old = currentItem;
                currentItem = index;

                notifyChangingListeners(old, currentItem);

                invalidate();
            }
        }
    }

    /**
     * Sets the current item w/o animation. Does nothing when index is wrong.
     * @param index the item index
     */
    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Tests if wheel is cyclic. That means before the 1st item there is shown the last one
     * @return true if wheel is cyclic
     */
    public boolean isCyclic() {
        return isCyclic;
    }

    /**
     * 设置是否画出中间选中区的上下分隔线
     */
    public void setDrawCenterLines(boolean drawCenterLines) {
        this.drawCenterLines = drawCenterLines;
        invalidate();
    }

    /**
     * Invalidates wheel
     * @param clearCaches if true then cached views will be clear
     */
    public void invalidateWheel(boolean clearCaches) {
        // With clearCaches, the recycled views and all children are dropped and the offset is
        // zeroed. Otherwise the children go to the recycler, to be reused when items are rebuilt
        // at the next draw.
        if (clearCaches) {
            recycle.clearAll();
            if (itemsLayout != null) {
                itemsLayout.removeAllViews();
            }
            scrollingOffset = 0;
        } else if (itemsLayout != null) {
            // cache all items
            recycle.removeInvisibleViews(itemsLayout, firstItem, new ItemRange());
        }
        // A new adapter may hold fewer items than the old current index.
        if (viewAdapter != null && currentItem >= viewAdapter.getItemsCount()) {
            // Example: with 3 items and current 7 the result is 2, and an empty adapter gives 0.
            // Listeners are not told of this change.
            currentItem = Math.max(0, viewAdapter.getItemsCount() - 1);
        }

        requestLayout();
        invalidate();
    }

    /**
     * Returns height of wheel item
     * @return the item height
     */
    private int getItemHeight() {
        // The height is taken from the first child once and then kept. Before any child exists it
        // falls back to an even share, so 500 px over 5 items gives 100. Before layout, that share
        // can be 0.
        if (itemHeight != 0) {
            return itemHeight;
        }

        if (itemsLayout != null && itemsLayout.getChildAt(0) != null) {
            itemHeight = itemsLayout.getChildAt(0).getHeight();
            return itemHeight;
        }

        return getHeight() / visibleItems;
    }

    /**
     * Calculates desired height for layout
     * @param layout the source layout
     * @return the desired layout height
     */
    private int getDesiredHeight(LinearLayout layout) {
        if (layout != null && layout.getChildAt(0) != null) {
            // Uses the measured rather than the laid-out height, since this runs during onMeasure.
            // With 40 px items and 5 visible, the wheel asks for 200 px, or for its minimum height
            // if that is larger.
            itemHeight = layout.getChildAt(0).getMeasuredHeight();
        }

        int desired = itemHeight * visibleItems;

        return Math.max(desired, getSuggestedMinimumHeight());
    }

    /**
     * Calculates control width and creates text layouts
     * @param widthSize the input layout width
     * @param mode the layout mode
     * @return the calculated control width
     */
    private int calculateLayoutWidth(int widthSize, int mode) {
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
        itemsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Measured twice: first without a width limit to learn the widest item, then at exactly
        // the chosen width so every row fills it. Example: items 300 px wide under AT_MOST 250
        // give 250, while under EXACTLY the given width wins whatever the items need.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = itemsLayout.getMeasuredWidth();

        if (mode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = Math.max(width, getSuggestedMinimumWidth());

            if (mode == MeasureSpec.AT_MOST && widthSize < width) {
                width = widthSize;
            }
        }

        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        buildViewForMeasuring();

        int width = calculateLayoutWidth(widthSize, widthMode);

        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = getDesiredHeight(itemsLayout);

            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // itemsLayout is not a child view, so this call is the only layout it gets, and it fills
        // the whole wheel.
        layoutItems(r - l, b - t);
    }

    /**
     * Sets layouts width and height
     * @param width the layout width
     * @param height the layout height
     */
    private void layoutItems(int width, int height) {
        if (itemsLayout != null) {
            itemsLayout.layout(0, 0, width, height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            // updateView rebuilds the item views for the current position before drawing, because
            // scrolling changes which items are visible.
            updateView();

            drawItems(canvas);
            if (drawCenterLines) {
                drawCenterLines(canvas);
            }
        }
    }

    /**
     * Draws items
     * @param canvas the canvas for drawing
     */
    private void drawItems(Canvas canvas) {
        canvas.save();

        // Shifts the layout so the current item sits in the middle of the wheel.
        int top = (currentItem - firstItem) * getItemHeight() + (getItemHeight() - getHeight()) / 2;
        // Example: item height 40, wheel height 200, current 5 and first 3 give top = 2*40 +
        // (40-200)/2 = 0, so item 5 spans 80 to 120, the middle of the wheel. scrollingOffset then
        // shifts the whole column.
        canvas.translate(0, -top + scrollingOffset);

        itemsLayout.draw(canvas);

        canvas.restore();
    }

    /**
     * Draws the two lines above and below the centre item
     * @param canvas the canvas for drawing
     */
    private void drawCenterLines(Canvas canvas) {
        int center = getHeight() / 2;
        int offset = getItemHeight() / 2;
        canvas.drawLine(0, center - offset, getWidth(), center - offset, centerLinePaint);
        canvas.drawLine(0, center + offset, getWidth(), center + offset, centerLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getViewAdapter() == null) {
            // Still returns true, so a disabled or empty wheel takes the touch but ignores it.
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (getParent() != null) {
                    // Once the finger moves, parents may no longer intercept, so a surrounding
                    // scroll container does not take over a drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;

        }

        return onScrollerTouchEvent(event);
    }

    /**
     * Scrolls the wheel
     * @param delta the scrolling value
     */
    private void doScroll(int delta) {
        // Steps: add the delta, count how many whole items the offset covers, pick the item now
        // nearest the middle, make it current, and keep only the remainder as the offset.
        scrollingOffset += delta;

        int itemHeight = getItemHeight();
        int count = scrollingOffset / itemHeight;

        int pos = currentItem - count;
        int itemCount = viewAdapter.getItemsCount();

        int fixPos = scrollingOffset % itemHeight;
        // A remainder of at most half an item is ignored. A larger one means the next item is
        // nearer the middle, so pos moves one step further below.
        if (Math.abs(fixPos) <= itemHeight / 2) {
            fixPos = 0;
        }
        if (isCyclic && itemCount > 0) {
            if (fixPos > 0) {
                pos--;
                count++;
            } else if (fixPos < 0) {
                pos++;
                count--;
            }
            // fix position by rotating
            while (pos < 0) {
                pos += itemCount;
            }
            pos %= itemCount;
        } else {
            // Stops at the first and last items.
            if (pos < 0) {
                // Past the first or last item, the current item is pinned and count covers only
                // the items actually passed. The rest of the offset remains as overscroll until
                // justify pulls it back.
                count = currentItem;
                pos = 0;
            } else if (pos >= itemCount) {
                count = currentItem - itemCount + 1;
                pos = itemCount - 1;
            } else if (pos > 0 && fixPos > 0) {
                pos--;
                count++;
            } else if (pos < itemCount - 1 && fixPos < 0) {
                pos++;
                count--;
            }
        }

        // The offset is saved because setCurrentItem(pos, false) zeroes scrollingOffset; the saved
        // value, less the items passed, is restored below.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos, false);
        } else {
            invalidate();
        }

        // update offset
        scrollingOffset = offset - count * itemHeight;
        // An offset beyond the wheel height is folded to between one and two heights: height 200
        // and offset 450 give 250.
        if (scrollingOffset > getHeight()) {
            scrollingOffset = scrollingOffset % getHeight() + getHeight();
        }
    }

    /**
     * Scroll the wheel
     * @param itemsToScroll items to scroll
     * @param time scrolling duration
     */
    public void scroll(int itemsToScroll, int time) {
        // Positive itemsToScroll moves toward higher indexes: the scroller's Y runs toward
        // distance, while the handler applies the opposite delta and drives scrollingOffset
        // negative.
        int distance = itemsToScroll * getItemHeight() - scrollingOffset;
        // Any running fling or snap is stopped first, and lastScrollY is reset to match the
        // scroller's new start at 0.
        scroller.forceFinished(true);
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, time != 0 ? time : SCROLLING_DURATION);
        setNextMessage(MESSAGE_SCROLL);
        startScrolling();
    }

    /**
     * Calculates range for wheel items
     * @return the items range
     */
    private ItemRange getItemsRange() {
        if (getItemHeight() == 0) {
            return null;
        }

        // Starts with the current item and widens by one above and one below until the items cover
        // the wheel, so height 200 and item height 40 give first 3 and count 5 around current 5. A
        // positive offset shows one more item above, any non-zero offset adds one item in total,
        // and offsets of whole items widen the range further.
        int first = currentItem;
        int count = 1;

        while (count * getItemHeight() < getHeight()) {
            first--;
            count += 2; // top + bottom items
        }

        if (scrollingOffset != 0) {
            if (scrollingOffset > 0) {
                first--;
            }
            count++;

            // process empty items above the first or below the second
            int emptyItems = scrollingOffset / getItemHeight();
            first -= emptyItems;
            count += Math.abs(emptyItems);
        }
        return new ItemRange(first, count);
    }

    /**
     * Rebuilds wheel items if necessary. Caches all unused items.
     * @return true if items are rebuilt
     */
    private boolean rebuildItems() {
        boolean updated;
        ItemRange range = getItemsRange();
        if (range == null) {
            // Nothing measured yet, so there is no item height to lay items out by.
            return false;
        }
        if (itemsLayout != null) {
            // Views outside the range go to the recycler, and the returned index is the first kept
            // item; a change in it means the layout must be redone.
            int first = recycle.removeInvisibleViews(itemsLayout, firstItem, range);
            updated = firstItem != first;
            firstItem = first;
        } else {
            createItemsLayout();
            updated = true;
        }

        if (!updated) {
            updated = firstItem != range.getStart() || itemsLayout.getChildCount() != range.getCount();
        }

        // If the kept block starts inside the range, missing items are added on top one by one,
        // stopping at the first index with no view. Otherwise the layout restarts from the range
        // start.
        if (firstItem > range.getStart() && firstItem <= range.getEnd()) {
            for (int i = firstItem - 1; i >= range.getStart(); i--) {
                if (!addViewItem(i, true)) {
                    break;
                }
                firstItem = i;
            }
        } else {
            firstItem = range.getStart();
        }

        int first = firstItem;
        for (int i = itemsLayout.getChildCount(); i < range.getCount(); i++) {
            // first moves on only while nothing has been added, so indexes at the top that have no
            // view are skipped. For example, a non-cyclic range starting at -2, whose adapter
            // gives null empty items, ends with firstItem 0.
            if (!addViewItem(firstItem + i, false) && itemsLayout.getChildCount() == 0) {
                first++;
            }
        }
        firstItem = first;

        return updated;
    }

    /**
     * Updates view. Rebuilds items and label if necessary, recalculate items sizes.
     */
    private void updateView() {
        if (rebuildItems()) {
            calculateLayoutWidth(getWidth(), MeasureSpec.EXACTLY);
            layoutItems(getWidth(), getHeight());
        }
    }

    /**
     * Creates item layouts if necessary
     */
    private void createItemsLayout() {
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
    }

    /**
     * Builds view for measuring
     */
    private void buildViewForMeasuring() {
        // clear all items
        if (itemsLayout != null) {
            recycle.removeInvisibleViews(itemsLayout, firstItem, new ItemRange());
        } else {
            createItemsLayout();
        }

        // add views
        int addItems = visibleItems / 2;
        // Walks from the bottom index up and inserts each view at the top, so the column ends in
        // ascending order and firstItem is the lowest index that produced a view. With 5 visible
        // items, current 0, a non-cyclic wheel and null empty items, only 2, 1 and 0 are added.
        for (int i = currentItem + addItems; i >= currentItem - addItems; i--) {
            if (addViewItem(i, true)) {
                firstItem = i;
            }
        }
    }

    /**
     * Adds view for item to items layout
     * @param index the item index
     * @param first the flag indicates if view should be first
     * @return true if corresponding item exists and is added
     */
    private boolean addViewItem(int index, boolean first) {
        View view = getItemView(index);
        if (view != null) {
            if (first) {
                itemsLayout.addView(view, 0);
            } else {
                itemsLayout.addView(view);
            }

            return true;
        }

        return false;
    }

    /**
     * Checks whether intem index is valid
     * @param index the item index
     * @return true if item index is not out of bounds or the wheel is cyclic
     */
    private boolean isValidItemIndex(int index) {
        return viewAdapter != null && viewAdapter.getItemsCount() > 0 &&
                (isCyclic || index >= 0 && index < viewAdapter.getItemsCount());
    }

    /**
     * Returns view for specified item
     * @param index the item index
     * @return item view or empty view if index is out of bounds
     */
    private View getItemView(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return null;
        }
        int count = viewAdapter.getItemsCount();
        if (!isValidItemIndex(index)) {
            // On a non-cyclic wheel, out-of-range indexes get the adapter's filler view, which may
            // be null.
            return viewAdapter.getEmptyItem(recycle.getCachedView(), itemsLayout);
        } else {
            while (index < 0) {
                index = count + index;
            }
        }

        // Negative indexes are first raised by whole counts and then wrapped: with 10 items, -13
        // becomes 7 and 13 becomes 3.
        index %= count;
        return viewAdapter.getItemView(index, recycle.getItemView(), itemsLayout);
    }

    // ---- scrolling ----

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Do scrolling in onTouchEvent() since onScroll() are not call immediately
            //  when user touch and move the wheel
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The fling runs on the scroller from Y 0 with the velocity negated, so the handler's
            // delta, previous Y minus current Y, has the finger's direction: a downward fling
            // raises scrollingOffset and shows lower indexes. The Y limits span the whole int
            // range; a non-cyclic wheel is stopped at its ends by doScroll instead.
            lastScrollY = 0;
            final int maxY = 0x7FFFFFFF;
            final int minY = -maxY;
            scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, minY, maxY);
            setNextMessage(MESSAGE_SCROLL);
            return true;
        }
    };

    private boolean onScrollerTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchedY = event.getY();
                // A touch stops any running animation and drops pending steps, so the wheel can be
                // caught while it moves.
                scroller.forceFinished(true);
                clearMessages();
                break;

            case MotionEvent.ACTION_MOVE:
                // perform scrolling
                int distanceY = (int) (event.getY() - lastTouchedY);
                if (distanceY != 0) {
                    startScrolling();
                    doScroll(distanceY);
                    lastTouchedY = event.getY();
                }
                break;
        }

        // When onFling handles the release, the detector returns true, so a fling is snapped only
        // after its scroll chain ends. A plain release is snapped at once.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }

        return true;
    }

    // Messages handler: advances the scroller and then centres the nearest item.
    private final Handler animationHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Each message advances the scroller, applies the change since the last step through
            // doScroll, and posts itself again with no delay until the scroller finishes.
            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }

            // scrolling is not finished when it comes to final Y
            // so, finish it manually
            if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
                currY = scroller.getFinalY();
                scroller.forceFinished(true);
            }
            if (!scroller.isFinished()) {
                animationHandler.sendEmptyMessage(msg.what);
            } else if (msg.what == MESSAGE_SCROLL) {
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    private void setNextMessage(int message) {
        // Pending messages are removed first so that only one step chain runs at a time.
        clearMessages();
        animationHandler.sendEmptyMessage(message);
    }

    private void clearMessages() {
        animationHandler.removeMessages(MESSAGE_SCROLL);
        animationHandler.removeMessages(MESSAGE_JUSTIFY);
    }

    /**
     * Justifies wheel so the nearest item is in the middle
     */
    private void justify() {
        if (viewAdapter == null) {
            return;
        }
        lastScrollY = 0;
        int offset = scrollingOffset;
        int itemHeight = getItemHeight();
        // On a non-cyclic wheel the extra step is taken only if an item lies that way: with a zero
        // or negative offset the current item must be above 0, and with a positive one the check
        // against the count holds for any valid current item.
        boolean needToIncrease = offset > 0 ? currentItem < viewAdapter.getItemsCount() : currentItem > 0;
        if ((isCyclic || needToIncrease) && Math.abs((float) offset) > (float) itemHeight / 2) {
            if (offset < 0) {
                // Example in the middle of a list with item height 40: offset -25 is past half an
                // item, so it becomes -25 + 41 = 16. The scroller then adds -16 in total, which
                // moves to the next item with -1 px left, and finishScrolling zeroes that. An
                // offset of -15 instead is scrolled straight back to 0.
                offset += itemHeight + MIN_DELTA_FOR_SCROLLING;
            } else {
                offset -= itemHeight + MIN_DELTA_FOR_SCROLLING;
            }
        }
        if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING) {
            scroller.startScroll(0, 0, 0, offset, SCROLLING_DURATION);
            setNextMessage(MESSAGE_JUSTIFY);
        } else {
            finishScrolling();
        }
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            notifyScrollingListenersAboutStart();
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            notifyScrollingListenersAboutEnd();
            isScrollingPerformed = false;
        }
        // Lands exactly on the item whatever fraction of it was left.
        if (Math.abs(scrollingOffset) > MIN_DELTA_FOR_SCROLLING) {
            doScroll(-scrollingOffset);
        } else {
            scrollingOffset = 0;
        }
        invalidate();
    }
}
