/*
 * A ScrollView that reports scroll offsets and a three-value scroll state to one listener. A touch
 * move sets TOUCH_SCROLL. Lifting the finger switches to FLING and starts a check that reads
 * scrollY every 50 ms; once two reads match, the state goes to IDLE and onScrollStopped then
 * onScrollEnd are called. The pending check is removed on each move, on each new lift and on
 * detach, so at most one is queued.
 */
package com.melrifen.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可以监听滚动位置和滚动状态的 ScrollView
 */
public class ListenedScrollView extends ScrollView {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
    public static final int SCROLL_STATE_FLING = 2;

    /** 两次检查滚动位置的间隔 */
    private static final long CHECK_STOP_DELAY = 50L;

    private OnScrollListener onScrollListener;
    private int scrollState = SCROLL_STATE_IDLE;
    private int lastCheckedScrollY;

    /**
     * Example: the finger lifts at scrollY 300, and the next reads give 420, 460, 460. The third
     * read equals the stored value, so IDLE is reported about 150 ms after the lift.
     */
    private final Runnable scrollStopChecker = new Runnable() {
        @Override
        public void run() {
            int scrollY = getScrollY();
            if (scrollY == lastCheckedScrollY) {
                setScrollState(SCROLL_STATE_IDLE);
                if (onScrollListener != null) {
                    onScrollListener.onScrollStopped();
                    onScrollListener.onScrollEnd();
                }
            } else {
                lastCheckedScrollY = scrollY;
                postDelayed(this, CHECK_STOP_DELAY);
            }
        }
    };

    public ListenedScrollView(Context context) {
        super(context);
    }

    public ListenedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                removeCallbacks(scrollStopChecker);
                setScrollState(SCROLL_STATE_TOUCH_SCROLL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 手指抬起后可能继续惯性滚动，位置不再变化时才算停止
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    setScrollState(SCROLL_STATE_FLING);
                }
                // A tap with no move leaves the state IDLE, yet the check still runs and calls
                // onScrollStopped and onScrollEnd once the position holds.
                lastCheckedScrollY = getScrollY();
                removeCallbacks(scrollStopChecker);
                postDelayed(scrollStopChecker, CHECK_STOP_DELAY);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollStopChecker);
        super.onDetachedFromWindow();
    }

    /**
     * Skips repeats, so onScrollStateChanged fires only on a real change even though every
     * ACTION_MOVE calls this.
     */
    private void setScrollState(int state) {
        if (scrollState == state) {
            return;
        }
        scrollState = state;
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(this, state);
        }
    }

    /**
     * Only onScrollChanged must be implemented; the other callbacks do nothing by default.
     */
    public interface OnScrollListener {

        void onScrollChanged(int l, int t, int oldl, int oldt);

        default void onScrollStateChanged(ListenedScrollView scrollView, int scrollState) {
        }

        default void onScrollStopped() {
        }

        default void onScrollEnd() {
        }
    }
}
