// Stand-in for the shizhefei indicator's FixedIndicatorView: the tabs in one row that does not
// scroll; a click selects a tab, the selected tab is marked selected, the scroll bar slides under
// it while the pager scrolls. Not served by any registry.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

import java.util.ArrayList;
import java.util.List;

public class FixedIndicatorView extends LinearLayout implements Indicator {
    /** Every tab gets the same width. */
    public static final int SPLITMETHOD_EQUALS = 0;
    /** Tabs keep their width and share the rest of the row. */
    public static final int SPLITMETHOD_WEIGHT = 1;
    /** Tabs keep their own width. */
    public static final int SPLITMETHOD_WRAP = 2;

    private IndicatorAdapter indicatorAdapter;
    private OnItemSelectedListener onItemSelectedListener;
    private OnTransitionListener onTransitionListener;
    private ScrollBar scrollBar;
    private int splitMethod = SPLITMETHOD_EQUALS;
    private int currentItem;
    private int preSelectItem = -1;
    private boolean itemClickable = true;
    private int scrollPosition;
    private float scrollOffset;
    private final List<View> tabViews = new ArrayList<>();

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateTabs();
        }
    };

    private final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!itemClickable) {
                return;
            }
            int position = tabViews.indexOf(v);
            if (position < 0) {
                return;
            }
            int pre = currentItem;
            setCurrentItem(position);
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(v, position, pre);
            }
        }
    };

    public FixedIndicatorView(Context context) {
        super(context);
        init();
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public void setSplitMethod(int splitMethod) {
        this.splitMethod = splitMethod;
        applySplit();
    }

    public int getSplitMethod() {
        return splitMethod;
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        if (indicatorAdapter != null) {
            indicatorAdapter.unRegistDataSetObserver(dataSetObserver);
        }
        indicatorAdapter = adapter;
        if (adapter != null) {
            adapter.registDataSetObserver(dataSetObserver);
        }
        updateTabs();
    }

    @Override
    public IndicatorAdapter getIndicatorAdapter() {
        return indicatorAdapter;
    }

    /** Asks the adapter for every tab again, giving back the old views to reuse. */
    private void updateTabs() {
        List<View> old = new ArrayList<>(tabViews);
        removeAllViews();
        tabViews.clear();
        int count = indicatorAdapter == null ? 0 : indicatorAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View convert = i < old.size() ? old.get(i) : null;
            View tab = indicatorAdapter.getView(i, convert, this);
            if (tab == null) {
                tab = new View(getContext());
            }
            if (tab.getParent() != null) {
                ((android.view.ViewGroup) tab.getParent()).removeView(tab);
            }
            tab.setOnClickListener(tabClickListener);
            tabViews.add(tab);
            addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        applySplit();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        scrollPosition = currentItem;
        scrollOffset = 0;
        updateSelection();
    }

    private void applySplit() {
        for (View tab : tabViews) {
            LayoutParams lp = (LayoutParams) tab.getLayoutParams();
            if (splitMethod == SPLITMETHOD_EQUALS) {
                lp.width = 0;
                lp.weight = 1;
            } else if (splitMethod == SPLITMETHOD_WEIGHT) {
                lp.width = LayoutParams.WRAP_CONTENT;
                lp.weight = 1;
            } else {
                lp.width = LayoutParams.WRAP_CONTENT;
                lp.weight = 0;
            }
            tab.setLayoutParams(lp);
        }
        requestLayout();
    }

    private void updateSelection() {
        for (int i = 0; i < tabViews.size(); i++) {
            View tab = tabViews.get(i);
            tab.setSelected(i == currentItem);
            if (onTransitionListener != null) {
                onTransitionListener.onTransition(tab, i, i == currentItem ? 1 : 0);
            }
        }
        invalidate();
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @Override
    public OnItemSelectedListener getOnItemSelectListener() {
        return onItemSelectedListener;
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener onTransitionListener) {
        this.onTransitionListener = onTransitionListener;
        updateSelection();
    }

    @Override
    public OnTransitionListener getOnTransitionListener() {
        return onTransitionListener;
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /**
     * anim is ignored here, so the selected tab and the scroll bar move at once, whereas the
     * library animates the change when anim is true.
     */
    @Override
    public void setCurrentItem(int item, boolean anim) {
        int count = tabViews.size();
        if (count == 0) {
            currentItem = Math.max(0, item);
            return;
        }
        item = Math.max(0, Math.min(item, count - 1));
        if (item != currentItem) {
            preSelectItem = currentItem;
            currentItem = item;
        }
        scrollPosition = item;
        scrollOffset = 0;
        updateSelection();
    }

    @Override
    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public int getPreSelectItem() {
        return preSelectItem;
    }

    @Override
    public View getItemView(int item) {
        return item >= 0 && item < tabViews.size() ? tabViews.get(item) : null;
    }

    @Override
    public void setItemClickable(boolean clickable) {
        itemClickable = clickable;
    }

    @Override
    public boolean isItemClickable() {
        return itemClickable;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        if (scrollBar != null) {
            scrollBar.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        if (onTransitionListener != null && positionOffset > 0) {
            View current = getItemView(position);
            View next = getItemView(position + 1);
            if (current != null) {
                onTransitionListener.onTransition(current, position, 1 - positionOffset);
            }
            if (next != null) {
                onTransitionListener.onTransition(next, position + 1, positionOffset);
            }
        }
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** Left edge and width of the scroll bar under the (scrolling) selected tab, or null. */
    int[] scrollBarBounds() {
        int[] tab = scrollBarBoundsOrTab();
        if (tab == null || scrollBar == null) {
            return null;
        }
        int barWidth = scrollBar.getWidth(tab[1]);
        return new int[]{tab[0] + (tab[1] - barWidth) / 2, barWidth};
    }

    /** Left edge and width of the (scrolling) selected tab, or null without tabs. */
    int[] scrollBarBoundsOrTab() {
        View current = getItemView(scrollPosition);
        if (current == null) {
            return null;
        }
        View next = getItemView(scrollPosition + 1);
        float tabLeft = current.getLeft();
        float tabWidth = current.getWidth();
        if (next != null) {
            tabLeft += (next.getLeft() - current.getLeft()) * scrollOffset;
            tabWidth += (next.getWidth() - current.getWidth()) * scrollOffset;
        }
        return new int[]{(int) tabLeft, (int) tabWidth};
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        boolean background = scrollBar != null
                && scrollBar.getGravity() == ScrollBar.Gravity.CENTENT_BACKGROUND;
        if (background) {
            drawScrollBar(canvas);
        }
        super.dispatchDraw(canvas);
        if (scrollBar != null && !background) {
            drawScrollBar(canvas);
        }
    }

    private void drawScrollBar(Canvas canvas) {
        int[] bounds = scrollBarBounds();
        if (bounds == null) {
            return;
        }
        int tabHeight = getHeight();
        int barHeight = scrollBar.getHeight(tabHeight);
        View slide = scrollBar.getSlideView();
        slide.measure(MeasureSpec.makeMeasureSpec(bounds[1], MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY));
        slide.layout(0, 0, bounds[1], barHeight);
        int top;
        switch (scrollBar.getGravity()) {
            case TOP:
            case TOP_FLOAT:
                top = 0;
                break;
            case CENTENT:
            case CENTENT_BACKGROUND:
                top = (tabHeight - barHeight) / 2;
                break;
            default:
                top = tabHeight - barHeight;
                break;
        }
        int save = canvas.save();
        canvas.translate(bounds[0], top);
        slide.draw(canvas);
        canvas.restoreToCount(save);
    }
}
