/*
 * Makes the RecyclerView stricter about stealing touches from its children. A move is intercepted
 * only once its distance from the last recorded down point exceeds touchSlop along an axis the
 * layout manager can scroll. The down position comes from the first pointer and is replaced
 * whenever another pointer goes down. Once the list is already dragging, the decision is left to
 * RecyclerView itself. setScrollingTouchSlop keeps touchSlop in step with the slop RecyclerView
 * uses.
 */
package com.melrifen.app.business.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;
import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerView extends RecyclerView {
    /**
     * Down coordinates rounded to whole pixels, used as the reference point for move distances.
     */
    private int lastDownX, lastDownY;
    private int touchSlop;
    /**
     * Pointer id whose movement is tracked; -1 before any down event.
     */
    private int activePointerId = -1;

    public MyRecyclerView(Context context) {
        this(context, null);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);
        int actionIndex = MotionEventCompat.getActionIndex(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(event, 0);
                // Adding 0.5 before truncating rounds non-negative coordinates to the nearest
                // pixel.
                lastDownX = (int) (event.getX() + 0.5F);
                lastDownY = (int) (event.getY() + 0.5F);
                return super.onInterceptTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                // If the tracked pointer is not in this event, the move is not intercepted.
                if (pointerIndex < 0) {
                    return false;
                }
                int x = (int) (MotionEventCompat.getX(event, pointerIndex) + 0.5F);
                int y = (int) (MotionEventCompat.getY(event, pointerIndex) + 0.5F);
                if (getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING) {
                    int dx = x - lastDownX;
                    int dy = y - lastDownY;
                    boolean canScrollHorizontally = getLayoutManager().canScrollHorizontally();
                    boolean canScrollVertically = getLayoutManager().canScrollVertically();
                    boolean startScroll = false;
                    // Example: with a slop of 8, dx 20 and dy 30 on a horizontal-only list, the
                    // horizontal test fails because dx is not dominant and the list cannot scroll
                    // vertically, so a child keeps the gesture.
                    if (canScrollHorizontally
                            && Math.abs(dx) > touchSlop
                            && (Math.abs(dx) >= Math.abs(dy) || canScrollVertically)) {
                        startScroll = true;
                    }

                    if (canScrollVertically
                            && Math.abs(dy) > touchSlop
                            && (Math.abs(dy) >= Math.abs(dx) || canScrollHorizontally)) {
                        startScroll = true;
                    }

                    // Passing the test only permits interception; RecyclerView's own check still
                    // has the final say.
                    return startScroll && super.onInterceptTouchEvent(event);
                }
                return super.onInterceptTouchEvent(event);

            case MotionEventCompat.ACTION_POINTER_DOWN:
                // A newly pressed pointer becomes the tracked one, and its position becomes the
                // new reference point.
                activePointerId = MotionEventCompat.getPointerId(event, actionIndex);
                lastDownX = (int) (MotionEventCompat.getX(event, actionIndex) + 0.5F);
                lastDownY = (int) (MotionEventCompat.getY(event, actionIndex) + 0.5F);
                return super.onInterceptTouchEvent(event);

            default:
                break;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        // Slop constants other than the two handled here leave touchSlop unchanged.
        super.setScrollingTouchSlop(slopConstant);
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        switch (slopConstant) {
            case TOUCH_SLOP_DEFAULT:
                touchSlop = vc.getScaledTouchSlop();
                break;
            case TOUCH_SLOP_PAGING:
                touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
                break;
            default:
                break;
        }
    }
}
