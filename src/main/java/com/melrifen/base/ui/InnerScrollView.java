/*
 * A ScrollView nested in an outer ScrollView: it holds the gesture while it can still scroll in
 * the drag direction and releases it to the outer view at its top or bottom edge. parentScrollView
 * is used first, then outerScrollView; with neither set, only the finger position is tracked.
 */
package com.melrifen.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 嵌套在外层 ScrollView 中的 ScrollView：手指按下时让外层不拦截事件，
 * 自身滚动到顶部或底部后再把事件交还给外层。
 */
public class InnerScrollView extends ScrollView {
    /** 外层的 ScrollView */
    public ScrollView parentScrollView;
    /** 同 parentScrollView，两者都设置时以 parentScrollView 为准 */
    public ScrollView outerScrollView;

    /**
     * Y of the previous event, compared with the current one to tell drag direction; set on every
     * down and move.
     */
    private float lastY;

    public InnerScrollView(Context context) {
        super(context);
    }

    public InnerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ScrollView getOuterScrollView() {
        return parentScrollView != null ? parentScrollView : outerScrollView;
    }

    /**
     * allow is inverted because requestDisallowInterceptTouchEvent(true) is what stops the outer
     * view from intercepting.
     */
    private void setParentScrollAble(boolean allow) {
        ScrollView outer = getOuterScrollView();
        if (outer != null) {
            outer.requestDisallowInterceptTouchEvent(!allow);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
            // Blocks the outer view at the start of every gesture, so the first moves reach this
            // view even when it sits at an edge.
            setParentScrollAble(false);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                // Equal Y counts as pushing up, so a move with no change while at the bottom
                // already releases the outer view.
                boolean pullDown = y > lastY;
                lastY = y;
                // 向下拉且已到顶部，或向上推且已到底部，交给外层滚动
                if ((pullDown && !canScrollVertically(-1)) || (!pullDown && !canScrollVertically(1))) {
                    setParentScrollAble(true);
                } else {
                    setParentScrollAble(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releases the outer view when the gesture ends, so its next gesture is not
                // blocked.
                setParentScrollAble(true);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
