/*
 * Wraps one scrollable child (an AdapterView, ScrollView, RecyclerView or NestedScrollView) in a
 * vertical LinearLayout that scrolls itself to show a refresh header above the content or a
 * load-more footer below it. onInterceptTouchEvent takes over a vertical drag once shouldIntercept
 * finds the child at its top or bottom, and records pullDirection. onTouchEvent then moves the
 * layout by a damped amount through moveHeader or moveFooter. On release it either starts a
 * refresh or load, or animates back with SmoothScroller. Header and footer each keep a state code
 * (2 idle, 3 ready to release, 4 busy) that drives the RefreshHeader callbacks and the footer's
 * text and arrow; resetHeader, resetFooter and their aliases return it to 2.
 */
package com.melrifen.pullrefresh.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.pullrefresh.R;
import com.melrifen.pullrefresh.widget.util.ViewMeasureHelper;
import com.melrifen.pullrefresh.widget.defaultheader.DefaultRefreshHeader;
import com.melrifen.pullrefresh.widget.defaultheader.RefreshHeader;
import com.melrifen.pullrefresh.widget.header.lottie.LottieRefreshHeaderViewV2;
import com.melrifen.pullrefresh.widget.listview.ListViewExt;

/**
 * The sign of this view's own scrollY tells which side is showing: negative reveals the header,
 * positive reveals the footer, and zero is the resting position.
 */
@SuppressLint("ClickableViewAccessibility")
public class PullToRefreshView extends LinearLayout implements PullableView {

    // states: 2 normal, 3 ready to release, 4 refreshing
    private int headerState;
    private int pullDirection;      // 1 header, 0 footer
    private View footerView;

    /**
     * Uses the same codes as headerState: 2 idle, 3 pulled past footerHeight, 4 loading.
     */
    private int footerState;
    private int footerHeight;
    private boolean enablePullToRefresh = true;
    private boolean enablePullLoadMore = false;

    /**
     * Holds the state from before the last change; moveHeader reads it to decide whether to call
     * onReleaseBack.
     */
    private int previousHeaderState;
    private int previousFooterState;
    private RotateAnimation flipAnimation;
    private RotateAnimation reverseFlipAnimation;
    private TextView footerText;
    private ImageView footerArrow;
    private ImageView footerProgress;
    private LayoutInflater inflater;
    private ScrollListener scrollListener;

    private HeaderRefreshListener headerListener;
    private FooterRefreshListener footerListener;

    // pull down header view
    private RefreshHeader header;

    private AdapterView<?> adapterView;
    private ScrollView scrollView;
    private NestedScrollView nestedScrollView;
    private RecyclerView recyclerView;
    /**
     * Raw screen coordinates of the last reference point. onTouchEvent moves downY forward after
     * each move, so offsets there are per event rather than totals.
     */
    private int downX;
    private int downY;
    private int activePointerId;
    private boolean touchLocked;
    /**
     * Holds only the most recent animation; smoothScrollTo stops it before starting another, so
     * two animations never fight over scrollY.
     */
    private SmoothScroller smoothScroller;

    /**
     * When false, moves pass straight to LinearLayout and neither header nor footer follows the
     * finger.
     */
    private boolean canPull = true;

    public PullToRefreshView(Context context) {
        super(context);
        initView();
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PullToRefreshView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private int getScrollYValue() {
        return getScrollY();
    }

    /**
     * Footer view for loading more data
     */
    private void addFooterView() {
        // The footer is inflated without being attached, then measured by hand, because
        // footerHeight is needed for the layout params and for the release threshold before any
        // layout pass has run.
        footerView = inflater.inflate(R.layout.layout_pull_refresh_footer, this, false);
        footerArrow = (ImageView) footerView.findViewById(R.id.pull_to_load_image);
        footerText = (TextView) footerView.findViewById(R.id.pull_to_load_text);
        footerProgress = (ImageView) footerView.findViewById(R.id.pull_to_load_progress);

        ViewMeasureHelper.measureView(footerView);
        footerHeight = footerView.getMeasuredHeight();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, footerHeight);
        // Appended as the last child. findChildViews and setChildCanLoadMore rely on this and skip
        // the final child when a footer exists.
        addView(footerView, params);
    }

    private void loadMore() {
        if (footerView == null) {
            return;
        }
        // Enters state 4 at once, so shouldIntercept refuses new drags while loading.
        previousFooterState = footerState;
        footerState = 4;

        // Scrolls to +footerHeight so that exactly the footer stays in view below the content.
        smoothScrollTo(footerHeight, 300, 0);

        // 更改footer
        footerArrow.setVisibility(View.GONE);
        footerArrow.clearAnimation();
        footerArrow.setImageDrawable(null);
        footerProgress.setVisibility(View.VISIBLE);
        footerText.setText(R.string.pull_to_refresh_footer_hint_loading);

        // The listener fires after 300 ms, the same length as the scroll animation, so loading
        // starts once the footer has settled.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (footerListener != null) {
                    footerListener.onLoadMore(PullToRefreshView.this);
                }
            }
        }, 300);
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        configuration.getScaledTouchSlop();

        // footer arrow animations
        flipAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipAnimation.setDuration(500);
        flipAnimation.setFillAfter(true);

        reverseFlipAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseFlipAnimation.setDuration(500);
        reverseFlipAnimation.setFillAfter(true);

        inflater = LayoutInflater.from(getContext());
        // API 16 and above get the Lottie-based header; older devices get DefaultRefreshHeader.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            header = new LottieRefreshHeaderViewV2(getContext());
        } else {
            header = new DefaultRefreshHeader();
        }
        if (header != null) {
            header.attach(this);
        }
    }

    private void findChildViews() {
        int count = getChildCount();
        // The count must include the footer when one was already added, so two children are needed
        // without it and three with it.
        if (footerView != null && count < 3) {
            throw new IllegalArgumentException("this layout must contain 3 child views,and " +
                    "AdapterView or ScrollView or RecyclerView or NestedScrollView must in the second position!");
        } else if (footerView == null && count < 2) {
            throw new IllegalArgumentException("this layout must contain 2 child views,and " +
                    "AdapterView or ScrollView or RecyclerView or NestedScrollView must in the second position!");
        }
        // The upper bound leaves out the footer, the last child, so only header and content are
        // searched. If several content views match, the last one of each type wins.
        for (int i = 0; i < count - (footerView != null ? 1 : 0); i++) {
            final View view = getChildAt(i);
            if (view instanceof AdapterView) {
                adapterView = (AdapterView<?>) view;
            }
            if (view instanceof ScrollView) {
                scrollView = (ScrollView) view;
            }
            if (view instanceof RecyclerView) {
                recyclerView = (RecyclerView) view;
            }
            if (view instanceof NestedScrollView) {
                nestedScrollView = (NestedScrollView) view;
            }
        }
        if (adapterView == null && scrollView == null && recyclerView == null && nestedScrollView == null) {
            throw new IllegalArgumentException("must contain a AdapterView or ScrollView or RecyclerView or " +
                    "NestedScrollView in this layout!");
        }
    }

    private void setChildCanLoadMore(boolean canPullLoadMore) {
        int count = getChildCount();
        // Only ListViewExt children are touched; other content types have no load-more flag of
        // their own.
        for (int i = 0; i < count - (footerView != null ? 1 : 0); i++) {
            final View view = getChildAt(i);
            if (view instanceof ListViewExt) {
                ((ListViewExt) view).setPullLoadEnable(canPullLoadMore);
            }
        }
    }

    boolean isRecyclerAtTop() {
        // A negative direction asks whether the list can still scroll up; false means the top edge
        // is in view.
        return !recyclerView.canScrollVertically(-1);
    }

    boolean isRecyclerAtBottom() {
        return !recyclerView.canScrollVertically(1);
    }

    public void resetHeader() {
        previousHeaderState = headerState;
        // Only the state and header are updated here; unlike resetFooter, nothing in this method
        // scrolls the layout back.
        headerState = 2;
        if (header != null) {
            header.onRefreshDone(this);
        }
    }

    public void resetFooter() {
        if (footerView == null) {
            return;
        }
        previousFooterState = footerState;
        footerState = 2;
        // Hiding the footer means scrolling back to 0. The arrow is then restored to its idle
        // image and the spinner hidden.
        smoothScrollToTop();

        // 更改footer
        footerArrow.setVisibility(View.VISIBLE);
        footerArrow.setImageResource(R.drawable.ic_pull_refresh_arrow_up);
        footerText.setText(R.string.pull_to_refresh_footer_pull_label);
        footerProgress.setVisibility(View.GONE);
    }

    public int getHeaderViewHeight() {
        return header != null ? header.getHeaderViewHeight() : 0;
    }

    public RefreshHeader getPullToRefreshHeader() {
        return header;
    }

    public void resetStates() {
        // The reset is posted to the view's message queue, so it runs on the UI thread. It touches
        // only whichever side is still busy (state 4).
        post(new Runnable() {
            @Override
            public void run() {
                if (headerState == 4) {
                    resetHeader();
                }
                if (footerState == 4) {
                    resetFooter();
                }
            }
        });
    }

    public void smoothScrollToTop() {
        smoothScrollTo(0, 300, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The footer must exist before findChildViews runs, because the child-count check depends
        // on it.
        if (enablePullLoadMore) {
            addFooterView();
        }
        findChildViews();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Raw coordinates are used so that deltas stay correct while this view scrolls under the
        // finger.
        final int x = (int) ev.getRawX();
        final int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = x;
                downY = y;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final int pointerCount = ev.getPointerCount();
                final int index = ev.getActionIndex();
                final int id = ev.getPointerId(index);
                // Only the first pointer, or the one already tracked, can start an interception; a
                // second finger alone does not.
                if (pointerCount <= 1 || id == activePointerId) {
                    final int deltaX = x - downX;
                    final int deltaY = y - downY;
                    // Interception needs a mostly vertical move, and shouldIntercept must also
                    // agree; its 20 px dead zone acts as the touch slop.
                    if (Math.abs(deltaX) < Math.abs(deltaY) && shouldIntercept(deltaY)) {
                        return true;
                    }
                }
                break;
            }
        }
        return false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged2(this, l, t, oldl, oldt);
        }
    }

    /**
     * Moves the header or footer while dragging and starts refreshing or loading on release.
     *
     * @param ev 触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchLocked) {
            return true;
        }
        final int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // An AdapterView with at most one child has nothing to scroll, so a header pull is
                // assumed and the DOWN is consumed to receive the moves that follow.
                if (adapterView != null && adapterView.getChildCount() <= 1) {
                    pullDirection = 1;
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (pullDirection == 1) {
                    // When already refreshing, the layout springs back to the full header height
                    // instead of starting another refresh.
                    if (headerState == 4) {
                        smoothScrollTo(-getHeaderViewHeight(), 300, 0);
                    } else if (Math.abs(getScrollYValue()) >= getHeaderViewHeight()) {
                        startHeaderRefresh();
                    } else {
                        smoothScrollTo(0, 300, 0);
                        if (header != null) {
                            header.onRefreshEnd(this);
                        }
                    }
                } else if (pullDirection == 0) {
                    if (Math.abs(getScrollYValue()) >= footerHeight) {
                        loadMore();
                    } else {
                        smoothScrollTo(0, 300, 0);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                final int pointerCount = ev.getPointerCount();
                final int index = ev.getActionIndex();
                final int id = ev.getPointerId(index);
                // A move from some other pointer while several are down is ignored, so a second
                // finger cannot jerk the header.
                if (pointerCount > 1 && id != activePointerId) {
                    return super.onTouchEvent(ev);
                }
                // If a new single pointer takes over, its own position becomes the reference;
                // otherwise offsetY would include the jump between fingers.
                if (pointerCount == 1 && id != activePointerId) {
                    downY = y;
                }
                activePointerId = id;
                if (!canPull) {
                    return super.onTouchEvent(ev);
                }
                final int offsetY = y - downY;
                if (pullDirection == 1) {
                    moveHeader(offsetY);
                } else if (pullDirection == 0) {
                    moveFooter(offsetY);
                }
                downY = y;
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 设置状态从当前状态到正在刷新header
     */
    public void startHeaderRefresh() {
        // Entering state 4 before the scroll means the SmoothScroller built next snapshots state 4
        // and reports each frame through onStateChanged.
        previousHeaderState = headerState;
        headerState = 4;

        smoothScrollTo(-getHeaderViewHeight(), 300, 0);
        boolean isIntercept = false;
        if (header != null) {
            // A true result from canRefresh lets the header take over. In that case neither
            // onRefreshing nor the listener is called here.
            isIntercept = header.canRefresh(this);
        }
        if (!isIntercept) {
            if (header != null) {
                header.onRefreshing(this);
            }
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (headerListener != null) {
                        headerListener.onRefresh(PullToRefreshView.this);
                    }
                }
            }, 300);
        }
    }

    /**
     * 移动到指定位置
     */
    private void moveTo(int x, int y) {
        scrollTo(x, y);
    }

    /**
     * 按指定距离移动
     */
    private void moveBy(int deltaX, int deltaY) {
        scrollBy(deltaX, deltaY);
    }

    /**
     * 平滑移动
     *
     * @param newScrollValue 平滑移动到的位置
     * @param duration       时间
     * @param delayMillis    延时移动
     */
    private void smoothScrollTo(int newScrollValue, long duration, long delayMillis) {
        // Any running animation is cancelled first; otherwise its queued frames would keep
        // overwriting scrollY.
        if (smoothScroller != null) {
            smoothScroller.stop();
        }
        final int oldScrollValue = getScrollYValue();
        // If the layout already sits at the target, no scroller is created and any previous one
        // stays stopped.
        boolean post = oldScrollValue != newScrollValue;
        if (post) {
            smoothScroller = new SmoothScroller(oldScrollValue, newScrollValue, duration);
            // The scroller keeps the header state as it was when the animation began, not as it
            // becomes later.
            smoothScroller.state = headerState;
            smoothScroller.header = header;
        }
        if (post) {
            if (delayMillis > 0) {
                postDelayed(smoothScroller, delayMillis);
            } else {
                post(smoothScroller);
            }
        }
    }

    /**
     * 拖动时移动Header并更新其状态
     */
    private void moveHeader(float deltaY) {
        // Finger movement is divided by 2.5 and truncated. A 25 px drag moves the header 10 px; a
        // 2 px drag moves it 0.
        final float slide = (int) (deltaY / 2.5f); // 增加每次移动的摩擦力
        final int slideValue = (int) slide;
        final int scrollYValue = getScrollYValue();
        // Pushing upward past the resting point clamps to 0. For example, scrollY -4 with slide -8
        // gives -4 + 8 = 4 >= 0, so the layout snaps to 0 instead of revealing the footer.
        if (slide < 0 && scrollYValue - slide >= 0) {
            moveTo(0, 0);
            if (header != null) {
                header.onPulling(this, 0, 0);
            }
            return;
        }
        moveBy(0, -slideValue);
        final int absScroll = Math.abs(getScrollYValue());
        // While refreshing, the header still follows the finger, but no state changes or progress
        // callbacks happen.
        if (headerState == 4) {
            return;
        }
        // 当头部HeaderView滑动到超出预定义的地步的时候, 松手即为刷新
        if (absScroll > getHeaderViewHeight()) {
            // onPullReady fires once, on the move that crosses the height; onPullProgress then
            // fires on every later move while the header stays past it.
            if (headerState != 3) {
                if (header != null) {
                    header.onPullReady(this, slide, absScroll);
                }
                previousHeaderState = headerState;
                headerState = 3;
            }
            if (headerState == 3) {
                if (header != null) {
                    header.onPullProgress(this, slide, absScroll);
                }
            }
        } else if (absScroll < getHeaderViewHeight()) {
            // On the first move back under the height, previousHeaderState is still the value
            // saved on entering 3 (normally 2), and then it becomes 3. So onReleaseBack runs on
            // the move after the crossing. An offset exactly equal to the height matches neither
            // branch and leaves the state as it is.
            if (previousHeaderState == 3) {
                if (header != null) {
                    header.onReleaseBack(this);
                }
            }
            if (header != null) {
                header.onPulling(this, slide, absScroll);
            }
            previousHeaderState = headerState;
            headerState = 2;
        }
    }

    /**
     * 拖动时移动FooterView并更新其显示
     */
    private void moveFooter(int deltaY) {
        if (footerView == null) {
            return;
        }
        final int slideValue = (int) (deltaY / 2.5f);
        final int scrollYValue = getScrollYValue();
        // Mirrors moveHeader: pulling back down past the resting point clamps to 0 rather than
        // revealing the header.
        if (slideValue > 0 && scrollYValue - slideValue <= 0) {
            moveTo(0, 0);
            return;
        }

        moveBy(0, -slideValue);
        final int absScroll = Math.abs(getScrollYValue());
        if (footerState == 4) {
            return;
        }
        // 改变footerView两种显示样式: release to refresh 或者是 load more
        if (absScroll > footerHeight && footerState != 3) {
            footerText.setText(R.string.pull_to_refresh_footer_hint_ready);
            footerArrow.clearAnimation();
            footerArrow.startAnimation(flipAnimation);
            previousFooterState = footerState;
            footerState = 3;
        } else if (absScroll < footerHeight) {
            // The reverse flip depends on previousFooterState just as onReleaseBack does in
            // moveHeader.
            if (previousFooterState == 3) {
                footerArrow.clearAnimation();
                footerArrow.startAnimation(reverseFlipAnimation);
            }
            footerText.setText(R.string.pull_to_refresh_footer_pull_label);
            previousFooterState = footerState;
            footerState = 2;
        }
    }

    @Override
    public boolean canPull() {
        // True only while neither side is ready to release or busy.
        return headerState != 4 && headerState != 3 &&
                footerState != 4 && footerState != 3;
    }

    /**
     * Sets whether dragging may move the header or footer.
     */
    @Override
    public void setCanPull(boolean isLock) {
        this.canPull = isLock;
    }

    protected long getSmoothScrollDuration() {
        return 300;
    }

    public boolean isEnablePullToRefresh() {
        return enablePullToRefresh;
    }

    public boolean isEnablePullLoadMore() {
        return enablePullLoadMore;
    }

    public void setEnablePullLoadMoreDataStatus(boolean enablePullLoadMore) {
        // ListViewExt children receive the opposite of the flag given here.
        setChildCanLoadMore(!enablePullLoadMore);
        this.enablePullLoadMore = enablePullLoadMore;
        // The footer is created lazily the first time load-more is enabled; disabling it later
        // leaves the footer view in place.
        if (this.enablePullLoadMore && footerView == null) {
            addFooterView();
        }
    }

    public void setEnablePullTorefresh(boolean enablePullTorefresh) {
        this.enablePullToRefresh = enablePullTorefresh;
    }

    public void setPullToRefreshHeader(RefreshHeader view) {
        if (header != null) {
            header.reset();
        }
        header = view;
        if (header != null) {
            // With three or more children, the first child is removed before the new header
            // attaches.
            if (getChildCount() >= 3) {
                removeView(getChildAt(0));
            }
            header.attach(this);
        }
    }

    protected boolean shouldIntercept(int deltaY) {
        // No new drag is taken while either side is busy.
        if (headerState == 4 || footerState == 4) {
            return false;
        }
        // Moves within 20 px either way are ignored, so small jitters keep going to the child.
        if (deltaY >= -20 && deltaY <= 20) {
            return false;
        }
        if (adapterView != null) {
            if (deltaY > 0) {
                if (!enablePullToRefresh) {
                    return false;
                }
                final View child = adapterView.getChildAt(0);
                final int count = adapterView.getChildCount();
                // A list with no children, or only one, counts as at the top.
                if (child == null || count <= 1) {
                    pullDirection = 1;
                    return true;
                }
                if (adapterView.getFirstVisiblePosition() == 0 && child.getTop() == 0) {
                    pullDirection = 1;
                    return true;
                }
                int top = child.getTop();
                int padding = adapterView.getPaddingTop();
                // tolerate a small offset between the first child and the top padding
                if (adapterView.getFirstVisiblePosition() == 0
                        && Math.abs(top - padding) <= 11) {
                    pullDirection = 1;
                    return true;
                }
            } else if (deltaY < 0) {
                if (!enablePullLoadMore) {
                    return false;
                }
                final View child = adapterView.getChildAt(adapterView.getChildCount() - 1);
                if (child == null) {
                    return false;
                }
                // The last item must be the last adapter position, and its bottom must be within
                // this view's height.
                if (child.getBottom() <= getHeight()
                        && adapterView.getLastVisiblePosition() == adapterView.getCount() - 1) {
                    pullDirection = 0;
                    return true;
                }
            }
        }
        if (scrollView != null) {
            View child = scrollView.getChildAt(0);
            if (deltaY > 0 && scrollView.getScrollY() == 0) {
                if (!enablePullToRefresh) {
                    return false;
                }
                pullDirection = 1;
                return true;
            } else if (deltaY < 0
                    && child.getMeasuredHeight() <= getHeight() + scrollView.getScrollY()) {
                if (!enablePullLoadMore) {
                    return false;
                }
                pullDirection = 0;
                return true;
            }
        }
        if (recyclerView != null) {
            if (deltaY > 0) {
                if (!enablePullToRefresh) {
                    return false;
                }
                final View child = recyclerView.getChildAt(0);
                // An empty RecyclerView never starts a header pull.
                if (child == null) {
                    return false;
                }
                if (isRecyclerAtTop()) {
                    if (isEnablePullToRefresh()) {
                        pullDirection = 1;
                    }
                    return true;
                }
                if (isRecyclerAtTop()) {
                    if (isEnablePullToRefresh()) {
                        pullDirection = 1;
                    }
                    return true;
                }
            } else if (deltaY < 0) {
                if (!enablePullLoadMore) {
                    return false;
                }
                final View child = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                if (child == null) {
                    return false;
                }
                // Both conditions must hold: the last attached child ends within this view's
                // height, and the RecyclerView cannot scroll further down.
                if (child.getBottom() <= getHeight()
                        && isRecyclerAtBottom()) {
                    if (enablePullLoadMore) {
                        pullDirection = 0;
                    }
                    return true;
                }
            }
        }
        if (nestedScrollView != null) {
            View child = nestedScrollView.getChildAt(0);
            // Same rules as the ScrollView branch, applied to NestedScrollView.
            if (deltaY > 0 && nestedScrollView.getScrollY() == 0) {
                if (!enablePullToRefresh) {
                    return false;
                }
                pullDirection = 1;
                return true;
            } else if (deltaY < 0
                    && child.getMeasuredHeight() <= getHeight() + nestedScrollView.getScrollY()) {
                if (!enablePullLoadMore) {
                    return false;
                }
                pullDirection = 0;
                return true;
            }
        }
        // The branches are tried in order. A content type that matches neither direction falls
        // through to the next check and finally to false.
        return false;
    }

    /**
     * 设置刷新监听器，用于用户刷新数据
     */
    public void setOnHeaderRefreshListener(HeaderRefreshListener listener) {
        headerListener = listener;
    }

    /**
     * 设置加载监听器，用于用户加载更多
     */
    public void setOnFooterRefreshListener(FooterRefreshListener listener) {
        footerListener = listener;
    }

    public void setOnScrollChangeListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * 监听正在刷新
     */
    public interface HeaderRefreshListener {
        void onRefresh(PullToRefreshView view);
    }

    /**
     * 监听加载更多
     */
    public interface FooterRefreshListener {
        void onLoadMore(PullToRefreshView view);
    }

    /**
     * 监听内部滚动变化
     */
    public interface ScrollListener {
        /**
         * Reports this layout's own scroll offset, that is, how far the header or footer is
         * showing. By default it forwards to onScrollChanged, so implementors may override either
         * method.
         */
        default void onScrollChanged2(PullToRefreshView view, int x, int y, int oldX, int oldY) {
            onScrollChanged(view, x, y, oldX, oldY);
        }

        default void onScrollChanged(PullToRefreshView view, int x, int y, int oldX, int oldY) {
        }
    }

    /**
     * 平滑滑动
     */
    final class SmoothScroller implements Runnable {
        /**
         * Positions are scrollY values of the enclosing view; duration is in milliseconds.
         */
        private final int startY;
        private final int targetY;
        private final long duration;
        private final Interpolator interpolator;

        private boolean running;
        private long startTime;
        private int lastY;
        public int state;
        public RefreshHeader header;

        public SmoothScroller(int startY, int endY, long duration) {
            this.state = 2;
            this.running = true;
            this.startTime = -1;
            this.lastY = -1;
            this.startY = startY;
            this.targetY = endY;
            this.duration = duration;
            this.interpolator = new DecelerateInterpolator();
        }

        public void stop() {
            running = false;
            // Clears the running flag and drops any queued frame, so a frame already in progress
            // will not post another.
            PullToRefreshView.this.removeCallbacks(this);
        }

        @Override
        public void run() {
            // A non-positive duration jumps straight to the target in a single frame.
            if (duration <= 0) {
                final int deltaY = targetY - getScrollYValue();
                moveTo(0, targetY);
                if (state == 4 && header != null) {
                    header.onStateChanged(PullToRefreshView.this, deltaY);
                }
                return;
            }
            // The first run only records the start time and moves nothing; movement begins on the
            // next frame, 16 ms later.
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            } else {
                // Elapsed time becomes a per-mille fraction clamped to 0..1000, which keeps the
                // result exact once the time is up.
                final long deltaTo1000 = Math.max(Math.min(
                        ((System.currentTimeMillis() - startTime) * 1000L / duration), 1000L), 0L);
                // For example, start 0, target -150, duration 300 and 150 ms elapsed give 500 per
                // mille. The decelerate curve gives 1 - (1 - 0.5)^2 = 0.75, then round(150 * 0.75)
                // = 113 and lastY = -113.
                final int deltaY = Math.round((startY - targetY)
                        * interpolator.getInterpolation(deltaTo1000 / 1000f));
                lastY = startY - deltaY;
                // This is the movement for this frame alone, which is what onStateChanged
                // receives.
                int deltaY3 = lastY - getScrollYValue();
                moveTo(0, lastY);
                if (state == 4 && header != null) {
                    header.onStateChanged(PullToRefreshView.this, deltaY3);
                }
            }
            // Frames repeat about every 16 ms until lastY reaches the target, which the clamped
            // fraction guarantees, or until stop() is called.
            if (running && targetY != lastY) {
                PullToRefreshView.this.postDelayed(this, 16);
            }
        }
    }

    /**
     * 同 {@link #resetHeader()}
     */
    public void onHeaderRefreshComplete() {
        resetHeader();
    }

    public void completeHeaderRefresh() {
        resetHeader();
    }

    public void finishHeaderRefresh() {
        resetHeader();
    }

    /**
     * 同 {@link #resetFooter()}
     */
    public void onFooterRefreshComplete() {
        resetFooter();
    }

    public void completeFooterRefresh() {
        resetFooter();
    }

    public void finishFooterRefresh() {
        resetFooter();
    }

    public void finishFooterLoad() {
        resetFooter();
    }

    /**
     * 同 {@link #resetStates()}
     */
    public void restoreRefreshState() {
        resetStates();
    }

    /**
     * 是否正在加载更多
     */
    public boolean isFooterRefreshing() {
        return footerState == 4;
    }

    public boolean isFooterLoading() {
        return isFooterRefreshing();
    }

    public boolean isEnableLoadMore() {
        return isEnablePullLoadMore();
    }

    /**
     * 监听正在刷新，可直接交给 {@link #setOnHeaderRefreshListener(HeaderRefreshListener)}
     */
    public interface OnHeaderRefreshListener extends HeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);

        @Override
        default void onRefresh(PullToRefreshView view) {
            onHeaderRefresh(view);
        }
    }

    /**
     * 监听加载更多
     */
    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    public interface OnFooterLoadListener {
        void onFooterLoadMore(PullToRefreshView view);
    }
}
