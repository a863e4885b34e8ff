// Stand-in for ViewPagerIndicator's LinePageIndicator (com.viewpagerindicator; the served artifact
// holds sources only): a row of short lines, one per page, the current page's line in the selected
// colour. It follows a ViewPager (setViewPager), or, as the app's fork did, a ViewFlow
// (FlowIndicator: one line per banner, the ViewFlow's side buffer), or is told the count and page.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.melrifen.base.widget.viewflow.FlowIndicator;
import com.melrifen.base.widget.viewflow.ViewFlow;

/**
 * No touch handling and no saved state here: taps never turn the pager and the current page is not
 * kept across a restore, unlike ViewPagerIndicator's, which reacts to touches on the indicator and
 * saves the current page in its instance state.
 */
public class LinePageIndicator extends View implements ViewPager.OnPageChangeListener, FlowIndicator {
    private final Paint paintUnselected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewFlow viewFlow;
    private ViewPager.OnPageChangeListener listener;
    private int pageCount;
    private int currentPage;
    private float lineWidth;
    private float gapWidth;
    private boolean centered = true;

    public LinePageIndicator(Context context) {
        this(context, null);
    }

    /**
     * The attribute set is passed on but never read: ViewPagerIndicator's LinePageIndicator takes
     * its colours, line and gap widths, stroke and centring from XML attributes and its theme
     * style, so such values set in a layout have no effect here and only the setters change them.
     */
    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        lineWidth = 12 * density;
        gapWidth = 4 * density;
        setStrokeWidth(2 * density);
        paintSelected.setColor(0xFF33B5E5);
        paintUnselected.setColor(0xFFBBBBBB);
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    public void setUnselectedColor(int unselectedColor) {
        paintUnselected.setColor(unselectedColor);
        invalidate();
    }

    public int getUnselectedColor() {
        return paintUnselected.getColor();
    }

    public void setSelectedColor(int selectedColor) {
        paintSelected.setColor(selectedColor);
        invalidate();
    }

    public int getSelectedColor() {
        return paintSelected.getColor();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        paintSelected.setStrokeWidth(strokeWidth);
        paintUnselected.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setGapWidth(float gapWidth) {
        this.gapWidth = gapWidth;
        invalidate();
    }

    /** Number of lines to draw when no ViewPager is bound. */
    public void setPageCount(int count) {
        pageCount = Math.max(0, count);
        requestLayout();
        invalidate();
    }

    public int getPageCount() {
        if (viewPager != null && viewPager.getAdapter() != null) {
            return viewPager.getAdapter().getCount();
        }
        if (viewFlow != null) {
            return Math.max(viewFlow.getSideBuffer(), 0);
        }
        return pageCount;
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        viewFlow = view;
        requestLayout();
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        invalidate();
    }

    @Override
    public void onSwitched(View view, int position) {
        int count = getPageCount();
        currentPage = count > 0 ? position % count : position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A currentPage at or past count just leaves every line unselected; the library's onDraw
        // instead moves the page to count - 1 and draws again.
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float step = lineWidth + gapWidth;
        float total = count * step - gapWidth;
        float left = getPaddingLeft();
        if (centered) {
            left += (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
        }
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float start = left + i * step;
            canvas.drawLine(start, y, start + lineWidth, y, i == currentPage ? paintSelected : paintUnselected);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        int wantedWidth = (int) (getPaddingLeft() + getPaddingRight() + count * lineWidth + Math.max(0, count - 1) * gapWidth);
        int wantedHeight = (int) (getPaddingTop() + getPaddingBottom() + paintSelected.getStrokeWidth());
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    /** Marks the page as current (and turns the bound ViewPager to it). */
    public void setCurrentItem(int item) {
        // With no ViewPager bound this only moves the mark; ViewPagerIndicator's setCurrentItem
        // throws IllegalStateException then.
        if (viewPager != null) {
            viewPager.setCurrentItem(item);
        }
        currentPage = item;
        invalidate();
    }

    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }
}
