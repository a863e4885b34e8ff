/*
 * Watches vertical finger movement on this layout and reports, through OnMoveListener, an upward
 * swipe longer than half its measured height. Each event goes through handleTouchEvent inside
 * dispatchTouchEvent and then on to normal dispatch, so children still receive every touch.
 * handleTouchEvent follows one active pointer id, marks a drag on the first move, and on release
 * measures the offset from the original down position.
 */
package com.melrifen.app.business.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.core.view.MotionEventCompat;

public class HomeRelativeLayout extends RelativeLayout {
    /**
     * -1 means no gesture is being tracked.
     */
    private int activePointerId = -1;
    /**
     * Y of the first pointer at ACTION_DOWN; later pointers do not change it.
     */
    private float touchDownY;
    private float dragStartY;
    private boolean dragging;


    private OnMoveListener moveListener;

    public void setMoveListener(OnMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public HomeRelativeLayout(Context context) {
        super(context);
    }

    public HomeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void handleTouchEvent(MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                activePointerId = event.getPointerId(0);
                dragging = false;
                final int pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex < 0) {
                    return;
                }
                touchDownY = event.getY(pointerIndex);
                break;
            }
            case MotionEventCompat.ACTION_POINTER_DOWN: {
                final int pointerIndex = MotionEventCompat.getActionIndex(event);
                if (pointerIndex < 0) {
                    return;
                }
                // A newly pressed finger becomes the tracked one, while touchDownY keeps the first
                // finger's start.
                activePointerId = event.getPointerId(pointerIndex);
                break;
            }
            case MotionEventCompat.ACTION_POINTER_UP: {
                onSecondaryPointerUp(event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (activePointerId == -1) {
                    return;
                }
                final int pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex < 0) {
                    return;
                }

                // Any move of the tracked pointer starts a drag; the move's own Y is not stored.
                beginDrag(event.getY(pointerIndex));
                break;
            }
            case MotionEvent.ACTION_UP: {
                final int pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex < 0) {
                    return;
                }
                // Only a started drag is judged; a tap with no moves just resets the pointer.
                if (dragging) {
                    float y = event.getY(pointerIndex);
                    final float offsetY = y - dragStartY; //+为下滑，-为上滑
                    dragging = false;
                    onDragEnd(offsetY);
                }

                activePointerId = -1;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                dragging = false;
                activePointerId = -1;
                break;
            }
        }
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // When the active finger lifts, tracking moves to index 0, or to index 1 when index 0
            // is the one leaving.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    private void beginDrag(float y) {
        if (!dragging) {
            // The drag is measured from the down position, not from the first move.
            dragStartY = touchDownY;
            dragging = true;
        }
    }

    private void onDragEnd(float offsetY) {
        // Uses integer half of the measured height. With height 800 the offset must be −400 or
        // less: a press at y 900 released at y 450 (−450) triggers onSwipeUp, while one released
        // at y 520 (−380) does not.
        if (offsetY <= -getMeasuredHeight() / 2) {
            if (moveListener != null) {
                moveListener.onSwipeUp();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        handleTouchEvent(ev);
        // Events are only observed here; the result comes from normal dispatch, so children keep
        // handling touches.
        return super.dispatchTouchEvent(ev);
    }

    public interface OnMoveListener {
        void onSwipeUp();
    }
}
