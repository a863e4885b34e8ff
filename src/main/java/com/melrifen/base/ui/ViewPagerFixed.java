/*
 * A ViewPager whose touch handlers catch IllegalArgumentException from the superclass and return
 * false instead of letting it propagate. Every caught exception is printed, and only those whose
 * message lacks the pointer-index text are passed to DebugConfig.reportException.
 */
package com.melrifen.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.melrifen.watchman.debug.DebugConfig;

/**
 * 多点触控（如在图片上缩放）时 ViewPager 可能抛出 "pointerIndex out of range"，这里捕获后不再崩溃
 */
public class ViewPagerFixed extends ViewPager {

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 多点触控的 pointerIndex 越界异常可以忽略，不需要上报
     */
    public static boolean isIgnorableException(IllegalArgumentException e) {
        // A null exception or a null message counts as not ignorable, so such an exception is
        // still passed on.
        String message = e != null ? e.getMessage() : null;
        return message != null && message.contains("pointerIndex out of range");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if (!isIgnorableException(e)) {
                DebugConfig.reportException(e);
            }
        }
        // Reached only after a caught exception; false means the event is neither intercepted nor
        // consumed.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if (!isIgnorableException(e)) {
                DebugConfig.reportException(e);
            }
        }
        // Same fallback as in onInterceptTouchEvent: the event counts as not consumed.
        return false;
    }
}
