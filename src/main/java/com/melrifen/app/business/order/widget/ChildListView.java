package com.melrifen.app.business.order.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView meant to sit inside a scrolling parent, showing all its rows rather than scrolling
 * itself.
 */
public class ChildListView extends ListView {

    public ChildListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ChildListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildListView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with a very large height limit so every item is laid out inside a scrolling parent.
        int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST);
        // MAX_VALUE>>2 fits the 30-bit size field of a MeasureSpec. A larger value would spill
        // into the two mode bits.
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
