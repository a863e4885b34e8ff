/*
 * A horizontally paging AdapterView that keeps at most three adapter views as children: the
 * current item plus its neighbours. setSelection rebuilds that window from the adapter and scrolls
 * to the current child. Touch handling drags the scroll position; on release, snapToScreen
 * animates a Scroller to a neighbouring child. computeScroll drives the animation and, when it
 * ends, re-centres the window by calling setSelection with the new adapter index. A main-looper
 * Handler reposts MSG_AUTO_FLOW to page forward every timeSpan ms while autoFlow is set, and
 * touches pause it. The indicator and the switch listener are told about each selection.
 */
package com.melrifen.base.widget.viewflow;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * 横向翻页的 AdapterView：当前页两侧各保留一个子 View，可以按时间间隔自动翻页。
 * 适配器通常返回很大的数量、按位置取模，配合 setSelection(sideBuffer * 10) 实现循环滚动；
 * sideBuffer 为实际页数，供指示器画圆点。
 */
public class ViewFlow extends AdapterView<Adapter> {
    /**
     * The minimum fling speed in pixels per second, matching the 1000 ms units passed to
     * computeCurrentVelocity.
     */
    private static final int SNAP_VELOCITY = 1000;
    private static final int INVALID_SCREEN = -1;
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    private static final int MSG_AUTO_FLOW = 1;

    /**
     * Mirrors the children in order. Index 0 is the previous item, except when the current item is
     * adapter index 0.
     */
    private final ArrayList<View> loadedViews = new ArrayList<>();
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private int touchState = TOUCH_STATE_REST;
    private float lastMotionX;
    private int touchSlop;
    private int maximumVelocity;
    private int currentScreen;
    /**
     * Holds the child index a running snap is heading for, or INVALID_SCREEN when no snap is
     * pending.
     */
    private int nextScreen = INVALID_SCREEN;
    private int currentAdapterIndex;
    private Adapter adapter;
    private int sideBuffer = 1;
    private long timeSpan = 3000;
    private boolean syncScroll;
    private boolean autoFlow;
    private FlowIndicator indicator;
    private ViewSwitchListener viewSwitchListener;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // A data change rebuilds the window at the same index, clamped to the new count.
            resetFocus();
        }

        @Override
        public void onInvalidated() {
        }
    };

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_AUTO_FLOW && autoFlow) {
                // snapToScreen clamps to the last child, so on the final adapter item nothing
                // moves but the chain keeps reposting.
                snapToScreen(currentScreen + 1);
                sendEmptyMessageDelayed(MSG_AUTO_FLOW, timeSpan);
            }
        }
    };

    /**
     * 切换页面时回调
     */
    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    public ViewFlow(Context context) {
        super(context);
        init();
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        scroller = new Scroller(getContext());
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * 实际页数，指示器按它画圆点
     */
    public void setSideBuffer(int sideBuffer) {
        this.sideBuffer = sideBuffer;
    }

    public int getSideBuffer() {
        return sideBuffer;
    }

    /**
     * 自动翻页的间隔，毫秒
     */
    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    /**
     * 为 true 时滚动过程中指示器跟着移动，否则只在切换页面后更新
     */
    public void setSyncScroll(boolean syncScroll) {
        this.syncScroll = syncScroll;
    }

    public void startAutoFlowTimer() {
        autoFlow = true;
        // Existing messages are removed first so that repeated starts never run parallel chains.
        handler.removeMessages(MSG_AUTO_FLOW);
        handler.sendEmptyMessageDelayed(MSG_AUTO_FLOW, timeSpan);
    }

    public void stopAutoFlowTimer() {
        autoFlow = false;
        handler.removeMessages(MSG_AUTO_FLOW);
    }

    /**
     * 同 {@link #startAutoFlowTimer()}
     */
    public void startAutoFlow() {
        startAutoFlowTimer();
    }

    public void stopAutoFlow() {
        stopAutoFlowTimer();
    }

    public void startAutoScroll() {
        startAutoFlowTimer();
    }

    public void stopAutoScroll() {
        stopAutoFlowTimer();
    }

    public void setFlowIndicator(FlowIndicator flowIndicator) {
        indicator = flowIndicator;
        indicator.setViewFlow(this);
    }

    public void setOnViewSwitchListener(ViewSwitchListener listener) {
        viewSwitchListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = 0;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Each child is measured at exactly the flow's width, so one screen equals one child.
            // Height is the tallest child unless the spec is EXACTLY.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : maxHeight;
        setMeasuredDimension(width, height);
        // Re-applies the scroll because the width may have changed; screen n sits at n × width.
        scrollTo(currentScreen * width, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childLeft = 0;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // GONE children take no space, which shifts later children left.
            if (child.getVisibility() != View.GONE) {
                final int childWidth = child.getMeasuredWidth();
                child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a drag is under way, moves are taken from the children.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && touchState != TOUCH_STATE_REST) {
            return true;
        }
        // In intercept mode handleTouch returns true only when a move has crossed the touch slop,
        // which is what steals the gesture from a child.
        return handleTouch(ev, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return handleTouch(ev, false);
    }

    private boolean handleTouch(MotionEvent ev, boolean intercept) {
        // With no children the event is left unhandled and no velocity tracking starts.
        if (getChildCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        final float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastMotionX = x;
                touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                // 手指按下时暂停自动翻页
                handler.removeMessages(MSG_AUTO_FLOW);
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left, which scrolls the content toward later
                // screens.
                final int deltaX = (int) (lastMotionX - x);
                if (touchState == TOUCH_STATE_REST && Math.abs(deltaX) > touchSlop) {
                    touchState = TOUCH_STATE_SCROLLING;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (touchState == TOUCH_STATE_SCROLLING) {
                    lastMotionX = x;
                    final int scrollX = getScrollX();
                    if (deltaX < 0 && scrollX > 0) {
                        // Clamped so the scroll never goes left of 0: with scrollX 30 and a delta
                        // of −50, it scrolls by −30.
                        scrollBy(Math.max(-scrollX, deltaX), 0);
                    } else if (deltaX > 0) {
                        // The room left before the last child's right edge reaches the view's
                        // right edge.
                        final int availableToScroll = getChildAt(getChildCount() - 1).getRight() - scrollX - getWidth();
                        if (availableToScroll > 0) {
                            scrollBy(Math.min(availableToScroll, deltaX), 0);
                        }
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_STATE_SCROLLING) {
                    velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                    int velocityX = (int) velocityTracker.getXVelocity();
                    // Positive velocity means the finger moved right, so a fast fling goes to the
                    // previous screen and a fast fling the other way goes to the next.
                    if (velocityX > SNAP_VELOCITY && currentScreen > 0) {
                        snapToScreen(currentScreen - 1);
                    } else if (velocityX < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
                        snapToScreen(currentScreen + 1);
                    } else {
                        // A slow release settles on whichever screen is nearest.
                        snapToDestination();
                    }
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                touchState = TOUCH_STATE_REST;
                if (autoFlow) {
                    // Auto paging resumes one full interval after release, since ACTION_DOWN
                    // removed the pending message.
                    handler.sendEmptyMessageDelayed(MSG_AUTO_FLOW, timeSpan);
                }
                break;
            default:
                break;
        }
        // onTouchEvent reports the event as handled; interception stays off except for the drag
        // cases above.
        return !intercept;
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        if (indicator != null && syncScroll) {
            // Adds the offset between the adapter index and the child index so the indicator sees
            // a position as if every item were laid out: adapter index 5, currentScreen 1, width
            // 300 and scrollX 300 give 1500 = 5 × 300.
            indicator.onScrolled(h + (currentAdapterIndex - currentScreen) * getWidth(), v, oldh, oldv);
        }
    }

    private void snapToDestination() {
        final int screenWidth = getWidth();
        if (screenWidth <= 0) {
            return;
        }
        // Rounds to the nearest screen: scrollX 450 with width 300 gives (450 + 150) / 300 = 2.
        snapToScreen((getScrollX() + (screenWidth / 2)) / screenWidth);
    }

    private void snapToScreen(int whichScreen) {
        if (getChildCount() == 0 || getWidth() <= 0) {
            return;
        }
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        nextScreen = whichScreen;
        final int newX = whichScreen * getWidth();
        final int delta = newX - getScrollX();
        // The duration is 2 ms per pixel, so a 300px move takes 600 ms.
        scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (nextScreen != INVALID_SCREEN) {
            // 翻页结束后把新的当前页放到中间，两侧各补一个页面
            int newIndex = currentAdapterIndex + (nextScreen - indexOfCurrentInLoaded());
            nextScreen = INVALID_SCREEN;
            // Snapping back to the same child only clears nextScreen and skips the rebuild.
            if (newIndex != currentAdapterIndex) {
                setSelection(newIndex);
            }
        }
    }

    private int indexOfCurrentInLoaded() {
        // The window starts at max(0, index − 1), so the current item is child 1 whenever it has a
        // predecessor and child 0 at adapter index 0.
        return currentAdapterIndex > 0 ? 1 : 0;
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.registerDataSetObserver(dataSetObserver);
        }
        if (this.adapter == null || this.adapter.getCount() == 0) {
            removeAllViewsInLayout();
            loadedViews.clear();
            return;
        }
        // Keeps the earlier index, clamped to the new count; a fresh ViewFlow starts at 0.
        setSelection(Math.min(currentAdapterIndex, this.adapter.getCount() - 1));
    }

    @Override
    public View getSelectedView() {
        int index = indexOfCurrentInLoaded();
        // Returns null while the window is empty.
        return index < loadedViews.size() ? loadedViews.get(index) : null;
    }

    @Override
    public int getSelectedItemPosition() {
        return currentAdapterIndex;
    }

    @Override
    public void setSelection(int position) {
        // Cancels any pending snap so that computeScroll cannot apply an outdated target after the
        // rebuild.
        nextScreen = INVALID_SCREEN;
        scroller.forceFinished(true);
        // The index is stored even without an adapter, so a later setAdapter starts from it.
        currentAdapterIndex = Math.max(0, position);
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        currentAdapterIndex = Math.min(currentAdapterIndex, adapter.getCount() - 1);

        removeAllViewsInLayout();
        loadedViews.clear();
        // Loads the adapter range [index − 1, index + 1], clamped to the valid range, giving one
        // to three views. They are requested fresh each time with no view to convert.
        for (int i = Math.max(0, currentAdapterIndex - 1);
             i <= Math.min(adapter.getCount() - 1, currentAdapterIndex + 1); i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
            // Adding in layout avoids a layout request per child; a single requestLayout follows
            // the loop.
            addViewInLayout(child, -1, params, true);
            loadedViews.add(child);
        }
        currentScreen = indexOfCurrentInLoaded();
        requestLayout();
        // The scroll is set here only after the view has a width; before that, onMeasure positions
        // it.
        if (getWidth() > 0) {
            scrollTo(currentScreen * getWidth(), 0);
        }
        View current = getSelectedView();
        if (indicator != null) {
            indicator.onSwitched(current, currentAdapterIndex);
        }
        if (viewSwitchListener != null) {
            viewSwitchListener.onSwitched(current, currentAdapterIndex);
        }
    }

    private void resetFocus() {
        setSelection(currentAdapterIndex);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending auto-flow message so nothing pages while the view is detached.
        handler.removeMessages(MSG_AUTO_FLOW);
    }
}
