// Stand-in for the shizhefei indicator's ScrollIndicatorView: the same tabs as a
// FixedIndicatorView (which it holds as its only child) in a row that scrolls to keep the
// selected tab in view. Not served by any registry.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public class ScrollIndicatorView extends android.widget.HorizontalScrollView implements Indicator {
    private final FixedIndicatorView fixedIndicatorView;
    private boolean splitAuto = true;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        fixedIndicatorView = new FixedIndicatorView(context);
        fixedIndicatorView.setSplitMethod(FixedIndicatorView.SPLITMETHOD_WRAP);
        addView(fixedIndicatorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** true: when the tabs are narrower than the view they are stretched to fill it. */
    public void setSplitAuto(boolean splitAuto) {
        this.splitAuto = splitAuto;
        requestLayout();
    }

    public boolean isSplitAuto() {
        return splitAuto;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!splitAuto) {
            if (fixedIndicatorView.getSplitMethod() != FixedIndicatorView.SPLITMETHOD_WRAP) {
                fixedIndicatorView.setSplitMethod(FixedIndicatorView.SPLITMETHOD_WRAP);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int tabsWidth = 0;
        for (int i = 0; i < fixedIndicatorView.getChildCount(); i++) {
            View tab = fixedIndicatorView.getChildAt(i);
            tab.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            tabsWidth += tab.getMeasuredWidth();
        }
        int method = tabsWidth < width ? FixedIndicatorView.SPLITMETHOD_EQUALS
                : FixedIndicatorView.SPLITMETHOD_WRAP;
        if (fixedIndicatorView.getSplitMethod() != method) {
            fixedIndicatorView.setSplitMethod(method);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        scrollToTab(false);
    }

    /** Scrolls so that the selected tab is centred, as far as the row allows. */
    private void scrollToTab(boolean smooth) {
        int[] bounds = fixedIndicatorView.scrollBarBoundsOrTab();
        if (bounds == null) {
            return;
        }
        int x = bounds[0] + bounds[1] / 2 - getWidth() / 2;
        if (smooth) {
            smoothScrollTo(x, 0);
        } else {
            scrollTo(x, 0);
        }
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        fixedIndicatorView.setAdapter(adapter);
        requestLayout();
    }

    @Override
    public IndicatorAdapter getIndicatorAdapter() {
        return fixedIndicatorView.getIndicatorAdapter();
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener onItemSelectedListener) {
        fixedIndicatorView.setOnItemSelectListener(onItemSelectedListener);
    }

    @Override
    public OnItemSelectedListener getOnItemSelectListener() {
        return fixedIndicatorView.getOnItemSelectListener();
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener onTransitionListener) {
        fixedIndicatorView.setOnTransitionListener(onTransitionListener);
    }

    @Override
    public OnTransitionListener getOnTransitionListener() {
        return fixedIndicatorView.getOnTransitionListener();
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        fixedIndicatorView.setScrollBar(scrollBar);
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean anim) {
        fixedIndicatorView.setCurrentItem(item, anim);
        scrollToTab(anim);
    }

    @Override
    public int getCurrentItem() {
        return fixedIndicatorView.getCurrentItem();
    }

    @Override
    public int getPreSelectItem() {
        return fixedIndicatorView.getPreSelectItem();
    }

    @Override
    public View getItemView(int item) {
        return fixedIndicatorView.getItemView(item);
    }

    @Override
    public void setItemClickable(boolean clickable) {
        fixedIndicatorView.setItemClickable(clickable);
    }

    @Override
    public boolean isItemClickable() {
        return fixedIndicatorView.isItemClickable();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        fixedIndicatorView.onPageScrolled(position, positionOffset, positionOffsetPixels);
        scrollToTab(false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        fixedIndicatorView.onPageScrollStateChanged(state);
    }
}
