/*
 * A vertical LinearLayout that scrolls itself between minScrollY and maxScrollY, so that its first
 * child, a header, slides away before an inner scrolling view reached through ScrollableHelper
 * takes over. onMeasure takes maxScrollY from the header's height minus the sticky height and
 * grows the layout by that much. dispatchTouchEvent sees every gesture: it settles the drag
 * direction past the touch slop and scrolls the layout while it is below max or the inner view is
 * at its top. On release it starts a Scroller fling, which computeScroll drives. Going up, the
 * remaining velocity passes to the inner view on reaching max; going down, the layout follows only
 * once the inner view reports its top. scrollTo clamps each position and caches it in
 * currentScrollY, which isAtMaxY and the listeners rely on.
 */
package com.melrifen.app.common.view.scrollablelayout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

public class ScrollableLayout extends LinearLayout {

    public interface OnScrollListener {
        /**
         * ScrollableLayout滑动的回调
         *
         * @param scrollY 当前值
         * @param maxY    最大值
         */
        void onScrolled(int scrollY, int maxY);
    }

    public interface OnMaxYChangedListener {
        /**
         * 最大值变化的回调
         * @param scrollY scrollY的值
         * @param maxY 最大值
         * @param oldMaxY 之前的最大值
         */
        void onMaxYChanged(int scrollY, int maxY, int oldMaxY);
    }

    public interface OnMoveInterceptListener {
        /**
         * 需要拦截事件，让子View处理滚动
         */
        void onInterceptEvent(MotionEvent event);

        /**
         * 移动的距离被消耗掉了
         */
        boolean onMoveConsumed(int consumed, MotionEvent event, int dx, int dy);

        /**
         * ScrollableLayout内的滚动移动事件，除去自身滚动事件
         */
        void onScrollMove(int consumed, MotionEvent event, int dx, int dy);
    }

    /**
     * 滚动监听
     */
    private OnScrollListener onScrollListener;

    /**
     * 最大值变化的监听
     */
    private OnMaxYChangedListener onMaxYChangedListener;

    /**
     * 滚动到最大值时候拦截的move
     */
    private OnMoveInterceptListener onMoveInterceptListener;

    /**
     * 最大的距离
     */
    private static final int DISTANCE_MAX = Integer.MAX_VALUE;
    /**
     * Recomputed on every measure and used as the upper clamp in scrollTo and scrollBy.
     */
    private int maxScrollY = 0;
    /**
     * Lower clamp for scrollTo and scrollBy, and the point where a downward fling stops.
     */
    private int minScrollY = 0;

    /**
     * Resolves the inner scrolling view for the isAtTop checks and for handing off flings.
     */
    private ScrollableHelper helper;
    /**
     * Drives the layout's own flings. Its Y value is an unbounded position that computeScroll
     * turns into clamped scrolls.
     */
    private Scroller scroller;
    /**
     * Created on the first touch, cleared on each ACTION_DOWN and fed every handled move, so
     * velocity covers only the current gesture.
     */
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private int maxFlingVelocity;
    private int minFlingVelocity;

    /**
     * Reassigned to the first child on each measure. Its measured height sets both the scroll
     * range and contentHeight.
     */
    private View contentView;
    /**
     * The ViewPager among the direct children, found in onFinishInflate; if there are several, the
     * last one wins. During a vertical drag it is told not to intercept, so it does not steal the
     * gesture sideways.
     */
    private ViewPager viewPager;

    /**
     * 滚动或者拖动状态
     */
    private boolean dragging = false;

    /**
     * 滚动方向
     */
    private ScrollDirection scrollDirection;
    /**
     * UP means the finger was flung upward, raising the scroll Y toward maxScrollY. DOWN means the
     * opposite.
     */
    enum ScrollDirection {
        UP, DOWN
    }

    private int scrollMinY = 10;

    /**
     * 拖动的时候是否可以回调{@link OnMoveInterceptListener#onScrollMove(int, MotionEvent, int, int)}
     * {@link this#interceptMoveEventIfDragging}确保这个回调成立
     */
    private boolean interceptMoveEventIfDragging;

    /**
     * 摁下的时候的原始坐标
     */
    private float rawDownX, rawDownY;
    private float rawX, rawY;
    private float deltaX, deltaY;

    /**
     * 手指按下时是否落在内容区域内
     */
    private boolean atTop;
    /**
     * True from ACTION_DOWN until one axis passes the touch slop and beats the other; after that
     * the direction is fixed for the rest of the gesture.
     */
    private boolean directionUndecided;
    /**
     * While set, moves reach the children without scrolling the layout; it is cleared on every
     * ACTION_DOWN, so it must be requested again for each gesture.
     */
    private boolean disallowIntercept;
    /**
     * Starts true on each ACTION_DOWN, becomes false when horizontal movement wins, and may be
     * reset by the value onMoveConsumed returns.
     */
    private boolean verticalDragging;
    private float downY;
    private float downX;
    /**
     * Y of the last handled move in local coordinates; the per-move scroll offset is measured from
     * it.
     */
    private float previousY;
    /**
     * The pointer whose moves drive scrolling; moves from other fingers are ignored while several
     * are down.
     */
    private int activePointerId;

    /**
     * 内容高度
     */
    private int contentHeight;

    /**
     * Set inside scrollTo to the clamped value. View.scrollBy reaches scrollTo too, so this always
     * matches the last position the layout applied.
     */
    private int currentScrollY;
    /**
     * Scroller Y at the previous frame, used to turn a downward fling into per-frame deltas.
     */
    private int lastScrollY;
    /**
     * Height of the part of the header that stays visible; it is subtracted from the scroll range
     * and from offsets in subtractStickyHeight.
     */
    private int stickyHeadHeight;

    /**
     * 是否有可滚动的内容
     */
    private boolean hasScrollContent = true;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        helper = new ScrollableHelper();
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // Children are stacked vertically, so the header sits above the inner view and scrolling
        // the layout slides it off.
        setOrientation(VERTICAL);
    }

    /**
     * Runs on each frame that invalidate schedules while the scroller is active.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int currentY = scroller.getCurrY();
            if (scrollDirection == ScrollDirection.UP) {
                if (isAtMaxY()) { // ScrollableLayout到达最大值时将惯性传递给子View
                    // Hands off what remains of the fling. With a final Y of 1800, a current Y of
                    // 1200, a 900ms duration and 300ms elapsed, vy is 600 and the duration is 600.
                    int vy = scroller.getFinalY() - currentY;
                    int duration = difference(scroller.getDuration(), scroller.timePassed());
                    helper.fling(getScrollerVelocity(vy, duration), vy, duration);
                    // Stopped here so the layout does not keep scrolling against its max while the
                    // inner view is flinging.
                    scroller.forceFinished(true);
                    return;
                } else {
                    scrollTo(0, currentY);
                }
            } else {
                if (!hasScrollContent || helper.isAtTop()) { //没有滚动内容或者子View在顶部
                    // Applies only this frame's delta on top of the present scroll, not the
                    // absolute scroller Y, because the layout stood still while the inner view was
                    // not at its top.
                    int vy = currentY - lastScrollY;
                    scrollTo(0, getScrollY() + vy);
                    if (currentScrollY <= minScrollY) {
                        scroller.forceFinished(true);
                        return;
                    }
                }
                // Keeps frames coming while the inner view scrolls back to its top, so the layout
                // can follow later.
                invalidate();
            }
            lastScrollY = currentY;
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private int getScrollerVelocity(int vy, int duration) {
        if (scroller == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return (int) scroller.getCurrVelocity();
        } else {
            return vy / duration;
        }
    }

    /**
     * Besides the normal request, records the flag that makes ACTION_MOVE skip the layout's own
     * scrolling for the rest of the gesture.
     */
    public void requestDisallowIntercept(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        this.disallowIntercept = disallowIntercept;
    }

    /**
     * 处理分发事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float moveX = ev.getX();
        float moveY = ev.getY();
        // These locals shadow the fields of the same names and hold absolute distances from the
        // down point in local coordinates.
        int deltaX = (int) Math.abs(moveX - downX);
        int deltaY = (int) Math.abs(moveY - downY);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                disallowIntercept = false;
                dragging = false;
                rawDownX = ev.getRawX();
                rawDownY = ev.getRawY();
                directionUndecided = true;
                verticalDragging = true;
                downX = moveX;
                downY = moveY;
                previousY = moveY;
                getScrollY();
                // Records whether the press started inside the header area, which later decides
                // how ACTION_UP and ACTION_CANCEL reach the children.
                updateAtTop((int) moveY, contentHeight, getScrollY());

                resetVelocityTracker();
                velocityTracker.addMovement(ev);
                // A new touch stops any fling still running so the finger takes over at once.
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (disallowIntercept) {
                    break;
                }
                int pointerCount = ev.getPointerCount();
                int pointerId = ev.getPointerId(ev.getActionIndex());
                if (pointerCount > 1 && pointerId != activePointerId) {
                    break;
                }

                // A single finger with a new id means the tracked finger lifted; resetting
                // previousY stops the jump between the two fingers from being scrolled.
                if (pointerCount == 1 && pointerId != activePointerId) {
                    previousY = moveY;
                }
                activePointerId = pointerId;
                initVelocityTracker();
                velocityTracker.addMovement(ev);
                // Positive when the finger moves up, which scrolls the layout toward maxScrollY.
                float scrollOffset = previousY - moveY;
                if (directionUndecided) {
                    if (deltaX > touchSlop && deltaX > deltaY) {
                        directionUndecided = false;
                        verticalDragging = false;
                    } else if (deltaY > touchSlop && deltaY > deltaX) {
                        directionUndecided = false;
                        verticalDragging = true;
                    }
                }
                // The layout scrolls only past the slop and when it is below max, has no scroll
                // content, or the inner view is at its top. At max with the inner view scrolled
                // down, moves go to the children instead.
                if (deltaY > touchSlop && (!isAtMaxY() || !hasScrollContent || helper.isAtTop())) {
                    int oldScrollY = currentScrollY;
                    if (verticalDragging && deltaY > deltaX) {
                        //横向遮挡的时候禁止使用
                        if (viewPager != null) {
                            viewPager.requestDisallowInterceptTouchEvent(true);
                        }
                        // Adding 0.5 rounds positive offsets (3.6 becomes 4). Negative ones
                        // truncate toward zero (-3.6 becomes -3).
                        scrollBy(0, (int) (scrollOffset + 0.5));
                    } else {
                        if (onMoveInterceptListener != null) {
                            verticalDragging = onMoveInterceptListener.onMoveConsumed((int) (scrollOffset + 0.5), ev, deltaX, deltaY);
                        }
                    }

                    // dragging becomes true only when the layout actually moved. Once it stops at
                    // its max, later moves go through onScrollMove if move interception is on.
                    if (currentScrollY != oldScrollY) {
                        dragging = true;
                    } else if (dragging && interceptMoveEventIfDragging && onMoveInterceptListener != null) {
                        onMoveInterceptListener.onScrollMove((int) (scrollOffset + 0.5), ev, deltaX, deltaY);
                    }
                } else if (dragging && interceptMoveEventIfDragging && onMoveInterceptListener != null) {
                    onMoveInterceptListener.onScrollMove((int) (scrollOffset + 0.5), ev, deltaX, deltaY);
                }
                previousY = moveY;
                rawX = ev.getRawX();
                rawY = ev.getRawY();
                this.deltaX = (int) (rawX - rawDownX);
                this.deltaY = (int) (rawY - rawDownY);

                if (Math.abs(this.deltaY) > scrollMinY && 0.1 * Math.abs(this.deltaY) > Math.abs(this.deltaX)) {
                    //竖直滑动命中
                }
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                if (verticalDragging && deltaY > deltaX && deltaY > touchSlop) {
                    // Velocity is in pixels per second, capped at the system maximum; it is
                    // negated so that an upward swipe gives a positive value.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float yv = -velocityTracker.getYVelocity();
                    if (Math.abs(yv) > minFlingVelocity) {
                        scrollDirection = yv > 0 ? ScrollDirection.UP : ScrollDirection.DOWN;
                        // An upward fling that starts at max is left to the inner view, which
                        // receives the same gesture.
                        if (scrollDirection != ScrollDirection.UP || !isAtMaxY()) {
                            // The bounds are effectively unlimited, so clamping happens in
                            // scrollTo, and computeScroll watches for max to hand the fling off.
                            scroller.fling(0, getScrollY(), 0, (int) yv, 0, 0, -DISTANCE_MAX, DISTANCE_MAX);
                            scroller.computeScrollOffset();
                            // Sets the starting point for computeScroll's downward per-frame
                            // delta.
                            lastScrollY = getScrollY();
                            invalidate();
                        }
                    }
                    // A press below the header with the layout at max gets a normal ACTION_UP, so
                    // the inner view can finish its own gesture.
                    if (!atTop && isAtMaxY()) {
                        break;
                    }

                    int action = ev.getAction();
                    // Otherwise children receive a cancel instead of an up, so a drag that moved
                    // the header is not taken as a click. The action is restored afterwards, so
                    // the caller's event is left unchanged.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    boolean dis = super.dispatchTouchEvent(ev);
                    ev.setAction(action);
                    return dis;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (!verticalDragging) {
                    break;
                }
                if (!atTop) {
                    break;
                }
                if (deltaX > touchSlop || deltaY > touchSlop) {
                    int action = ev.getAction();
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    boolean dis = super.dispatchTouchEvent(ev);
                    ev.setAction(action);
                    return dis;
                }
                break;
        }
        // Every other path passes the event to the children but reports it handled, so the layout
        // keeps receiving the rest of the gesture even when no child takes it.
        super.dispatchTouchEvent(ev);
        return true;
    }

    private int difference(int value1, int value2) {
        return value1 - value2;
    }

    public ScrollableHelper getHelper() {
        return helper;
    }

    /**
     * 获取ScrollableLayout的最大滚动值
     */
    public int getMaxY() {
        return maxScrollY;
    }

    public boolean isAtMaxY() {
        // Compares the cached value for exact equality, so it holds only after a scroll clamped
        // to, or landing on, the max.
        return currentScrollY == maxScrollY;
    }

    public int subtractStickyHeight(int offset) {
        // For example, 800 with a sticky height of 120 gives 680.
        return offset - stickyHeadHeight;
    }

    @Override
    protected void onFinishInflate() {
        if (contentView != null && !contentView.isClickable()) {
            contentView.setClickable(true);
        }
        //这里查下看看有没有viewPager 开始
        int childCount = getChildCount();
        // Finds the ViewPager that dispatchTouchEvent later blocks from intercepting during
        // vertical drags.
        int i = 0;
        while (i < childCount) {
            View view = getChildAt(i);
            if (view != null && view instanceof ViewPager) {
                viewPager = (ViewPager) view;
            }
            i++;
        }
        //这里查下看看有没有viewPager 结束
        super.onFinishInflate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking MOVE events while dragging cuts them off from the children, and the listener is
        // told at the moment it happens.
        if ((ev.getAction() == MotionEvent.ACTION_MOVE) && dragging && interceptMoveEventIfDragging) {
            super.onInterceptTouchEvent(ev);
            if (onMoveInterceptListener != null) {
                onMoveInterceptListener.onInterceptEvent(ev);
            }
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // After the content is removed, the max may drop below the current scroll, so the scroll
        // is pulled back within range.
        if (!hasScrollContent && getScrollY() > maxScrollY) {
            scrollTo(getScrollX(), maxScrollY);
        }
    }

    public void setHasScrollContent(boolean hasScrollContent) {
        this.hasScrollContent = hasScrollContent;
        // Triggers a new measure so maxScrollY is recomputed with the new flag.
        requestLayout();
    }

    public void setScrollMinY(int scrollMinY) {
        this.scrollMinY = scrollMinY;
    }

    private void initVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * 重置速度追踪器
     */
    private void resetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    /**
     * 更新按下位置是否落在内容区域内的标志{@link this#atTop}
     *
     * @param y             按下的y坐标
     * @param contentHeight 内容的高度
     * @param scrollY       滚动的y值
     */
    private void updateAtTop(int y, int contentHeight, int scrollY) {
        // With a content height of 600, a scroll of 200 and a press at y 350, 550 <= 600, so the
        // press lands in the header.
        atTop = y + scrollY <= contentHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        contentView = getChildAt(0);
        if (contentView != null) {
            // A parent height spec of 0 means unspecified, so the header is measured at its full
            // natural height.
            measureChildWithMargins(contentView, widthMeasureSpec, 0, 0, 0);
            int oldMaxScrollY = maxScrollY;
            // With a 900px header, a 100px sticky height and scroll content, max is 800. Without
            // content, the layout's own height is also subtracted: with a 1500px layout that is
            // 900-100-1500, which is floored to 0.
            maxScrollY = Math.max(0, contentView.getMeasuredHeight() - stickyHeadHeight - (hasScrollContent ? 0 : MeasureSpec.getSize(heightMeasureSpec)));
            contentHeight = contentView.getMeasuredHeight();
            if (maxScrollY != oldMaxScrollY && onMaxYChangedListener != null) {
                onMaxYChangedListener.onMaxYChanged(getScrollY(), maxScrollY, oldMaxScrollY);
            }
        }
        // The layout is made taller by the scroll range, so after scrolling 800px the views below
        // the header still fill a 1500px viewport (1500+800=2300).
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxScrollY, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void scrollBy(int x, int y) {
        // Clamps the target, not the step: at 750 with a step of +100 and a max of 800, only 50 is
        // passed on.
        int oldY = getScrollY();
        y += oldY;
        if (y >= maxScrollY) {
            y = maxScrollY;
        } else if (y <= minScrollY) {
            y = minScrollY;
        }
        y -= oldY;
        super.scrollBy(x, y);
    }

    @Override
    public void scrollTo(int x, int y) {
        if (y >= maxScrollY) {
            y = maxScrollY;
        } else if (y <= minScrollY) {
            y = minScrollY;
        }
        // Updated before the real scroll, so onScrollChanged and the listener already see the new
        // value; the listener is called even when the position did not change.
        currentScrollY = y;
        super.scrollTo(x, y);
        if (onScrollListener != null) {
            onScrollListener.onScrolled(y, maxScrollY);
        }
    }

    public void setOnMoveInterceptListener(OnMoveInterceptListener onMoveInterceptListener) {
        this.onMoveInterceptListener = onMoveInterceptListener;
    }

    public void setOnMaxYChangedListener(OnMaxYChangedListener onMaxYChangedListener) {
        this.onMaxYChangedListener = onMaxYChangedListener;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * 拖动过程中是否拦截move事件
     */
    public void setInterceptMoveEventIfDragging(boolean interceptMoveEventIfDragging) {
        this.interceptMoveEventIfDragging = interceptMoveEventIfDragging;
    }

    /**
     * 设置粘性的高度
     */
    public void setStickyHeadHeight(int head) {
        // Takes effect at the next measure; no relayout is requested here.
        this.stickyHeadHeight = head;
    }
}
