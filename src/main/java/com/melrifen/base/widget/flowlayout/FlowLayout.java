/*
 * Places children left to right and starts a new line when the next child, margins included, would
 * go past the width inside the padding. onMeasure sizes the container from the widest line and the
 * sum of line heights. onLayout repeats the same line breaking, stores the rows in allViews and
 * lineHeights, then places each child at the top of its line. Children must carry
 * MarginLayoutParams, which the generateLayoutParams overrides supply, and GONE children take no
 * space.
 */
package com.melrifen.base.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局：子 View 从左到右排列，一行放不下时换行
 */
public class FlowLayout extends ViewGroup {
    /** 每一行的子 View */
    protected List<List<View>> allViews = new ArrayList<>();
    /** 每一行的高度 */
    protected List<Integer> lineHeights = new ArrayList<>();
    /**
     * The row being filled during onLayout. It is replaced with a new list rather than cleared,
     * because each finished row list stays in allViews.
     */
    private List<View> lineViews = new ArrayList<>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        int height = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        // Width a line may use, with padding removed. With an UNSPECIFIED spec of size 0, this is
        // zero or negative, so every child after the first starts a new line.
        int maxLineWidth = sizeWidth - getPaddingLeft() - getPaddingRight();

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            // measureChild does not include margins, so they are added to the measured size below.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // A new line starts only when the current line already holds a child, so an oversized
            // child gets a line of its own. Example: with a 300 px limit, children 120, 120 and
            // 100 wide make lines of 240 and 100.
            if (lineWidth + childWidth > maxLineWidth && lineWidth > 0) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }
        // The last line is never closed inside the loop, so it is added in here.
        width = Math.max(width, lineWidth);
        height += lineHeight;

        setMeasuredDimension(
                modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width + getPaddingLeft() + getPaddingRight(),
                modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows are rebuilt on every layout pass, so getLineNum reflects the latest layout.
        allViews.clear();
        lineHeights.clear();
        lineViews = new ArrayList<>();

        // Lines break against the laid-out width, using the same rule as onMeasure: wrap only when
        // the current row is not empty.
        int width = getWidth();
        int lineWidth = 0;
        int lineHeight = 0;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width - getPaddingLeft() - getPaddingRight()
                    && !lineViews.isEmpty()) {
                lineHeights.add(lineHeight);
                allViews.add(lineViews);
                lineWidth = 0;
                lineHeight = 0;
                lineViews = new ArrayList<>();
            }
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
            lineViews.add(child);
        }
        // Closes the final row. With no visible children, this adds one empty row of height 0, so
        // getLineNum returns 1.
        lineHeights.add(lineHeight);
        allViews.add(lineViews);

        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < allViews.size(); i++) {
            List<View> views = allViews.get(i);
            for (View child : views) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                // Each child is offset by its own left and top margins. Children in a line are
                // top-aligned, and the next line starts below the tallest child plus its margins.
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                child.layout(lc, tc, lc + child.getMeasuredWidth(), tc + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            left = getPaddingLeft();
            top += lineHeights.get(i);
        }
    }

    /**
     * Used when inflating from XML, so layout_margin attributes are read. Together with the
     * overrides below, it makes the MarginLayoutParams casts in onMeasure and onLayout succeed.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Wraps plain LayoutParams from addView in MarginLayoutParams with zero margins.
     * checkLayoutParams rejects any other type, so this conversion runs.
     */
    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    /**
     * 上次布局后的行数
     */
    public int getLineNum() {
        return allViews.size();
    }
}
