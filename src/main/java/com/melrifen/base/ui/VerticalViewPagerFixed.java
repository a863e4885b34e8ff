/*
 * A VerticalViewPager that changes how it treats RecyclerView children and keeps touch errors from
 * escaping. canScroll stops treating an idle RecyclerView as scrollable for moves smaller than the
 * paging slop. The dispatch, intercept and touch handlers print and report any exception through
 * DebugConfig, except IllegalArgumentExceptions that ViewPagerFixed marks as ignorable, and then
 * return false. setMinFlingVelocity sets the minimum fling speed through reflection.
 */
package com.melrifen.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melrifen.watchman.debug.DebugConfig;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.lang.reflect.Field;

public class VerticalViewPagerFixed extends VerticalViewPager {

    /**
     * Supplies the scaled paging touch slop that canScroll uses as its threshold.
     */
    final ViewConfiguration touchConfig;

    public VerticalViewPagerFixed(Context context) {
        super(context);
        touchConfig = ViewConfiguration.get(getContext());
    }

    public VerticalViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchConfig = ViewConfiguration.get(getContext());
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof RecyclerView) {
            int scrollState = ((RecyclerView) v).getScrollState();
            // For example, with a slop of 16 and dx of 5, an idle RecyclerView is reported as
            // unable to scroll. A RecyclerView that is already dragging or settling goes to the
            // default check.
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE && Math.abs(dx) < touchConfig.getScaledPagingTouchSlop()) {
                return false;
            } else {
                return super.canScroll(v, checkV, dx, x, y);
            }
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            DebugConfig.reportException(e);
        }
        // A failed dispatch reports the event as not consumed.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if (!ViewPagerFixed.isIgnorableException(e)) {
                DebugConfig.reportException(e);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugConfig.reportException(e);
        }
        // When an exception is caught the pager does not intercept, so the event keeps going to
        // its children.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if (!ViewPagerFixed.isIgnorableException(e)) {
                DebugConfig.reportException(e);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugConfig.reportException(e);
        }
        return false;
    }

    public void setMinFlingVelocity(int minV) {
        try {
            // Writes minV into ViewPager's private field "mMinimumVelocity"; if the lookup or write
            // fails, the error is reported and the pager keeps its previous value.
            Field field = ViewPager.class.getDeclaredField("mMinimumVelocity");
            field.setAccessible(true);
            field.set(this, minV);
        } catch (NoSuchFieldException| IllegalAccessException e) {
            e.printStackTrace();
            DebugConfig.reportException(e);
        }
    }
}
