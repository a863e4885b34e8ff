/*
 * A ScrollView that lets a gesture detector decide when to intercept touches, and treats
 * pointer-index errors from touch handling as unhandled events instead of crashes.
 */
package com.melrifen.base.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that intercepts touch events only when the gesture scrolls more vertically than horizontally.
 */
public class VerticalScrollView extends ScrollView {

    private GestureDetector gestureDetector;

    public VerticalScrollView(Context context) {
        super(context);
        initGestureDetector(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestureDetector(context);
    }

    private void initGestureDetector(Context context) {
        gestureDetector = new GestureDetector(context, new ScrollDirectionListener());

        // don't show fading edges on this view
        setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // super still sees every event so ScrollView's own drag tracking stays current, but
            // its return value is ignored.
            super.onInterceptTouchEvent(ev);
            return gestureDetector.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // An empty message, or one about the pointer index being out of range, is treated as
            // not intercepting; any other IllegalArgumentException is rethrown.
            if (TextUtils.isEmpty(e.getMessage()) ||  e.getMessage().contains("pointerIndex out of range")) {
                return false;
            }
            throw e;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            if (TextUtils.isEmpty(e.getMessage()) ||  e.getMessage().contains("pointerIndex out of range")) {
                return false;
            }
            throw e;
        }
    }

    class ScrollDirectionListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // For example, distanceX 3 and distanceY 10 returns true, so the view intercepts;
            // equal distances return false and the touch stays with the child.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }
}
