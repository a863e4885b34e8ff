// Stand-in for the shizhefei indicator's LayoutBar: a bar made from a layout, sized by the
// layout's own size (or the tab's where the layout matches its parent). Not served by any registry.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LayoutBar implements ScrollBar {
    protected final View view;
    protected final Gravity gravity;
    private final int layoutWidth;
    private final int layoutHeight;

    public LayoutBar(Context context, int layoutId) {
        this(context, layoutId, Gravity.BOTTOM);
    }

    public LayoutBar(Context context, int layoutId, Gravity gravity) {
        FrameLayout parent = new FrameLayout(context);
        view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        layoutWidth = lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width;
        layoutHeight = lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.height;
        this.gravity = gravity;
    }

    @Override
    public int getHeight(int tabHeight) {
        return size(layoutHeight, tabHeight, false);
    }

    @Override
    public int getWidth(int tabWidth) {
        return size(layoutWidth, tabWidth, true);
    }

    private int size(int layoutSize, int tabSize, boolean width) {
        if (layoutSize > 0) {
            return layoutSize;
        }
        if (layoutSize == ViewGroup.LayoutParams.MATCH_PARENT) {
            return tabSize;
        }
        int spec = View.MeasureSpec.makeMeasureSpec(tabSize, View.MeasureSpec.AT_MOST);
        view.measure(spec, spec);
        return width ? view.getMeasuredWidth() : view.getMeasuredHeight();
    }

    @Override
    public View getSlideView() {
        return view;
    }

    @Override
    public Gravity getGravity() {
        return gravity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
