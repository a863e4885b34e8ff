/*
 * Turns a vertical LinearLayout into a pull-to-refresh container: a header inflated in the
 * constructor sits above the top edge, the inflated scrolling child (AdapterView, ScrollView or
 * RecyclerView) fills the middle, and a footer added after inflation sits below it. Touches flow
 * from dispatchTouchEvent, which decides whether the parent may steal the gesture, to
 * onInterceptTouchEvent, which claims vertical drags once shouldInterceptMove finds the child at
 * its top or bottom end. From there onTouchEvent scrolls this layout itself through moveHeader or
 * moveFooter: a negative scrollY reveals the header and a positive one the footer. On release the
 * view either enters the refreshing or loading state and notifies a listener 300 ms later, or
 * springs back through ScrollRunnable. The caller ends that state with onHeaderRefreshComplete or
 * onFooterRefreshComplete; headerState and footerState are shared by all of these steps.
 */
package com.melrifen.pullrefresh.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.melrifen.pullrefresh.R;
import com.melrifen.pullrefresh.widget.listview.ListViewExt;

import java.util.Date;

/**
 * @Description ListView下拉刷新头部，包含加载更多底部
 * 使用时，必须确保该控件包含3个子view，并且中间view为AdapterView或ScrollView
 * 头部view
 * 中间view
 * 底部view
 */
@SuppressLint("ClickableViewAccessibility")
public class InsidePullToRefreshView extends LinearLayout implements PullableView {

    //可以拖动刷新
    private boolean pullRefreshEnabled = true;

    //可以加载更多
    private boolean pullLoadEnabled = true;

    //拖动方向 0-往上拖 1-往下拖
    private int pullDirection;

    //尝试滑动拦截
    private boolean interruptEnabled = false;

    /**
     * Last raw position seen by dispatchTouchEvent, used only to judge each move step as mostly
     * horizontal or mostly vertical.
     */
    private int lastRawX;
    private int lastRawY;
    /**
     * Set on down in onInterceptTouchEvent; onTouchEvent then advances downRawY on every move, so
     * after interception it holds the previous Y and deltas become per-step.
     */
    private int downRawX;
    private int downRawY;
    /**
     * When true, onTouchEvent consumes every event without moving the header or footer.
     */
    private boolean intercepted;

    private LayoutInflater inflater;
    private TextView headerHintText;
    private TextView headerUpdatedText;
    private ImageView headerArrow;
    private ProgressBar headerProgress;
    private TextView footerHintText;
    private ImageView footerProgress;
    private ImageView footerArrow;

    private View footer;
    private AdapterView<?> listView;
    private ScrollView scrollView;
    private RecyclerView recyclerView;
    private View header;
    /**
     * Measured once in initHeader; it is both the negative top margin that hides the header and
     * the scroll distance a pull must reach to trigger a refresh.
     */
    private int headerHeight;
    /**
     * Measured once in initFooter; the scroll distance a pull-up must reach to start loading, and
     * the resting scrollY while loading.
     */
    private int footerHeight;

    /**
     * 2 after a return below the threshold or a finished refresh, 3 once pulled past headerHeight,
     * 4 while refreshing; at 4 moveHeader leaves the views alone and shouldInterceptMove refuses
     * new drags.
     */
    private int headerState;
    private int footerState;
    /**
     * Lets moveHeader play the flip-down animation only when the arrow was flipped up, that is
     * when the state was 3.
     */
    private int previousHeaderState;
    private int previousFooterState;
    /**
     * 500 ms rotations about the arrow's centre; setFillAfter keeps the arrow in its final angle
     * instead of snapping back.
     */
    private RotateAnimation flipUpAnimation;
    private RotateAnimation flipDownAnimation;

    /**
     * The one smooth scroll in flight; smoothScrollTo cancels it before starting another so two
     * animations never fight over scrollY.
     */
    private ScrollRunnable scroller;

    /**
     * Set through setCanPull; when false, drag moves no longer shift the header or footer.
     */
    private boolean canPull = true;

    /**
     * When non-empty, setLastUpdated stores the refresh time under this key through
     * RefreshTimeHelper.
     */
    private String updateTimeKey;

    public InsidePullToRefreshView(Context context) {
        super(context);
        init();
    }

    public InsidePullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Builds the two arrow animations and the header; the footer waits for onFinishInflate so it
     * lands after the XML children.
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);

        ViewConfiguration.get(getContext()).getScaledTouchSlop();

        flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setDuration(500);
        flipUpAnimation.setFillAfter(true);

        flipDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setDuration(500);
        flipDownAnimation.setFillAfter(true);

        inflater = LayoutInflater.from(getContext());
        // Runs inside the constructor, before the inflater adds XML children, so the header
        // becomes child 0.
        initHeader();
    }

    private void initHeader() {
        // Inflated with this as parent but not attached, so the layout params are set explicitly
        // below.
        header = inflater.inflate(R.layout.layout_pull_refresh_header, this, false);
        headerArrow = header.findViewById(R.id.pull_to_refresh_image);
        headerHintText = header.findViewById(R.id.pull_to_refresh_text);
        headerUpdatedText = header.findViewById(R.id.pull_to_refresh_updated_at);
        headerProgress = header.findViewById(R.id.pull_to_refresh_progress);

        // Measured before any layout pass so its natural height is known for the margin and the
        // refresh threshold.
        measureView(header);
        headerHeight = header.getMeasuredHeight();

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        // A top margin of minus the header height lifts it just above the visible area; scrolling
        // to -headerHeight shows it fully.
        params.topMargin = -headerHeight;

        addView(header, params);
    }

    private void initFooter() {
        footer = inflater.inflate(R.layout.layout_pull_refresh_footer, this, false);
        footerArrow = footer.findViewById(R.id.pull_to_load_image);
        footerHintText = footer.findViewById(R.id.pull_to_load_text);
        footerProgress = footer.findViewById(R.id.pull_to_load_progress);

        measureView(footer);
        footerHeight = footer.getMeasuredHeight();

        // No negative margin: the footer follows the content and is revealed by a positive
        // scrollY.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight);

        addView(footer, params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The footer must exist before findChildViews, whose count of 3 is met by header, content
        // and footer.
        initFooter();
        findChildViews();
    }

    /**
     * Requires at least three children and scans every child except the last, the footer; if
     * several match a type, the later one wins. For header, RecyclerView and footer only
     * recyclerView is set, and if no scrolling child is found it throws.
     */
    private void findChildViews() {
        final int childCount = getChildCount();
        if (childCount < 3) {
            throw new IllegalArgumentException("this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
        }

        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);
            if (child instanceof AdapterView<?>) {
                listView = (AdapterView<?>) child;
            }
            if (child instanceof ScrollView) {
                scrollView = (ScrollView) child;
            }
            if (child instanceof RecyclerView) {
                recyclerView = (RecyclerView) child;
            }
        }
        if (listView == null && scrollView == null && recyclerView == null) {
            throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
        }
    }

    /**
     * Width is measured against an unspecified parent spec; a positive fixed height is measured
     * exactly, otherwise the height is left unspecified so wrap_content yields the natural height,
     * for example a header laid out at 60 px measures 60 px.
     */
    private void measureView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0, params.width);
        int lpHeight = params.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
    }

    // 父view未指定精确高度时，高度取子view中最高的测量高度
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unless the parent gives an exact height, height is the tallest child measured with
        // unspecified height. For example, with a 60 px
        // header and an 800 px list the layout is 800 px tall, which leaves the footer below the
        // visible area until scrollY turns positive.
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int measuredHeight = child.getMeasuredHeight();
            if (measuredHeight > maxHeight) {
                maxHeight = measuredHeight;
            }
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        }
        // Passing the chosen height as EXACTLY lets LinearLayout lay out the children inside that
        // fixed box.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
    }

    /**
     * On down, the parent is asked not to intercept so this view sees the whole gesture. On each
     * move the step since the last event decides: a step of (10, 3) is horizontal and releases the
     * parent, while a step of (3, 10) keeps it blocked unless interruptEnabled is true.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int newX = (int) event.getRawX();
        int newY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int zoomX = newX - lastRawX;
                int zoomY = newY - lastRawY;
                int dx = 0 + Math.abs(zoomX);
                int dy = 0 + Math.abs(zoomY);
                if (dx >= dy) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(interruptEnabled);
                }
                lastRawX = newX;
                lastRawY = newY;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Measures the drag from the down point. Only a drag more vertical than horizontal is offered
     * to shouldInterceptMove, which sets pullDirection. Returning true sends the rest of the
     * gesture to onTouchEvent. Example: down at y 500, move to y 530 with x off by 5, so 5 < 30
     * and deltaY 30 goes on to be checked.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = x;
                downRawY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - downRawX;
                int deltaY = y - downRawY;
                if (Math.abs(deltaX) < Math.abs(deltaY)) {
                    if (shouldInterceptMove(deltaY)) {
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (intercepted) {
            return true;
        }
        int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A list with at most one child claims the gesture on down as a pull-down when no
                // end is busy. This way the following moves arrive here even with nothing to scroll.
                if (listView != null && listView.getChildCount() <= 1
                        && headerState != 4 && footerState != 4) {
                    pullDirection = 1;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Because downRawY is moved to rawY after each step, a finger going 500, 510, 525
                // feeds 10 and then 15 into the move methods.
                int dy = rawY - downRawY;
                if (!canPull) {
                    return super.onTouchEvent(event);
                }
                if (pullDirection == 1) {
                    moveHeader(dy);
                } else if (pullDirection == 0) {
                    moveFooter(dy);
                }
                downRawY = rawY;
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release the distance pulled decides. With headerHeight 60, a scrollY of -72
                // starts a refresh while -40 scrolls back to 0 over 300 ms.
                if (pullDirection == 1) {
                    if (Math.abs(getScrollYValue()) >= headerHeight) {
                        startHeaderRefresh();
                    } else {
                        smoothScrollTo(0, 300, 0);
                    }
                } else if (pullDirection == 0) {
                    if (Math.abs(getScrollYValue()) >= footerHeight) {
                        startFooterLoading();
                    } else {
                        smoothScrollTo(0, 300, 0);
                    }
                }
                return super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Decides whether a vertical drag belongs to this view and records its direction in
     * pullDirection as a side effect. It declines while either end is busy (state 4) and inside a
     * 20 px dead zone around the down point, so deltaY 15 never intercepts. Each child type is
     * then tested for being at the edge that matches the drag.
     */
    private boolean shouldInterceptMove(int deltaY) {
        if (headerState == 4 || footerState == 4) {
            return false;
        }
        if (deltaY >= -20 && deltaY <= 20) {
            return false;
        }
        if (listView != null) {
            //listView
            if (deltaY > 0) {
                //判断是否可以刷新
                if (!pullRefreshEnabled) {
                    return false;
                }
                View child = listView.getChildAt(0);
                int childCount = listView.getChildCount();
                // A list with no or one visible row has nothing to scroll, so any downward drag
                // becomes a pull.
                if (child == null || childCount <= 1) {
                    pullDirection = 1;
                    return true;
                }
                if (listView.getFirstVisiblePosition() == 0 && child.getTop() == 0) {
                    pullDirection = 1;
                    return true;
                }
                int top = child.getTop();
                int padding = listView.getPaddingTop();
                // Allows up to 11 px between the first row's top and the list's top padding, so a
                // padded list at its start still counts as at the top.
                if (listView.getFirstVisiblePosition() == 0 && Math.abs(top - padding) <= 11) {
                    pullDirection = 1;
                    return true;
                }
            } else if (deltaY < 0) {
                //判断是否可以加载更多
                if (!pullLoadEnabled) {
                    return false;
                }
                View lastChild = listView.getChildAt(listView.getChildCount() - 1);
                if (lastChild == null) {
                    return false;
                }
                // The last row must end inside this layout and the last adapter position must be
                // visible; with a height of 800, a last row ending at 790 and the final position
                // shown, a pull-up is claimed.
                if (lastChild.getBottom() <= getHeight()
                        && listView.getLastVisiblePosition() == listView.getCount() - 1) {
                    pullDirection = 0;
                    return true;
                }
            } else {
                return false;
            }
        }
        if (scrollView != null) {
            //scrollView
            View child = scrollView.getChildAt(0);
            // A ScrollView at scrollY 0 is at its top, so a downward drag starts a pull.
            if (deltaY > 0 && scrollView.getScrollY() == 0) {
                //判断是否可以刷新
                if (!pullRefreshEnabled) {
                    return false;
                }
                pullDirection = 1;
                return true;
            } else if (deltaY < 0
                    && child.getMeasuredHeight() <= getHeight()
                    + scrollView.getScrollY()) {
                //判断是否可以加载更多
                if (!pullLoadEnabled) {
                    return false;
                }
                pullDirection = 0;
                return true;
            }
        }
        if (recyclerView != null) {
            //recycleview
            if (deltaY > 0) {
                //判断是否可以刷新
                if (!pullRefreshEnabled) {
                    return false;
                }

                View child = recyclerView.getChildAt(0);
                if (child == null) {
                    return false;
                }

                // The RecyclerView top test comes from isRecyclerViewAtTop, which depends on the
                // layout manager type.
                if (!isRecyclerViewAtTop()) {
                } else {
                    if (isPullRefreshEnabled()) {
                        pullDirection = 1;
                    }
                    return true;
                }


                int top = child.getTop();
                int padding = recyclerView.getPaddingTop();

                if (!isRecyclerViewAtTop()) {

                } else {
                    if (isPullRefreshEnabled()) {
                        pullDirection = 1;
                    }
                    return true;
                }

            } else if (deltaY < 0) {
                //判断是否可以加载更多
                if (!pullLoadEnabled) {
                    return false;
                }
                View lastChild = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                if (lastChild == null) {
                    return false;
                }
                // Both the last attached child's bottom and the adapter's last position must agree
                // before a pull-up is claimed.
                if (lastChild.getBottom() <= getHeight() && isRecyclerViewAtBottom()) {
                    if (pullLoadEnabled) {
                        pullDirection = 0;
                    }
                    return true;
                }
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Damps the finger by 2.5: a 25 px step down scrolls the layout by -10, revealing 10 px more
     * of the header. The header state then follows the distance, and a distance exactly equal to
     * headerHeight changes nothing.
     */
    private void moveHeader(float deltaY) {
        float realOffset = (int) (deltaY / 2.5f);
        int offset = (int) (realOffset);
        int curHeight = getScrollYValue();
        // scrollY is negative here, so with scrollY -8 and an upward step of -10 the sum is 2; the
        // layout snaps to 0 instead of crossing into the footer's side.
        if (realOffset < 0 && (curHeight - realOffset >= 0)) {
            scrollToOffset(0, 0);
            return;
        }
        scrollByDelta(0, -offset);
        curHeight = Math.abs(getScrollYValue());
        if (headerState == 4) {
            //刷新状态，不再改变header视图
        } else if (curHeight > headerHeight && headerState != 3) {
            headerHintText.setText(R.string.pull_to_refresh_header_hint_ready);
            headerUpdatedText.setVisibility(View.GONE);
            headerArrow.clearAnimation();
            headerArrow.startAnimation(flipUpAnimation);
            previousHeaderState = headerState;
            headerState = 3;
        } else if (curHeight < headerHeight) {
            // previousHeaderState becomes 2 on the first step below the threshold, so the arrow
            // flips back once, not on every move.
            if (previousHeaderState == 3) {
                headerArrow.clearAnimation();
                headerArrow.startAnimation(flipDownAnimation);
            }
            headerHintText.setText(R.string.pull_to_refresh_header_hint_normal);
            headerUpdatedText.setVisibility(View.GONE);
            previousHeaderState = headerState;
            headerState = 2;
        }
    }

    /**
     * Mirrors moveHeader for the footer: a drag up gives a negative offset, and scrollBy with its
     * negation pushes scrollY positive to reveal the footer.
     */
    private void moveFooter(int deltaY) {
        int offset = (int) (deltaY / 2.5f);
        int curHeight = getScrollYValue();
        // 已滑过底部，不再改变footer视图(同listview)
        if (offset > 0 && (curHeight - offset <= 0)) {
            scrollToOffset(0, 0);
            return;
        }
        scrollByDelta(0, -offset);
        curHeight = Math.abs(getScrollYValue());
        if (footerState == 4) {
            //加载更多状态，不再改变footer视图
        } else if (curHeight > footerHeight && footerState != 3) {
            footerHintText.setText(R.string.pull_to_refresh_footer_hint_ready);
            footerArrow.clearAnimation();
            footerArrow.startAnimation(flipUpAnimation);
            previousFooterState = footerState;
            footerState = 3;
        } else if (curHeight < footerHeight) {
            if (previousFooterState == 3) {
                footerArrow.clearAnimation();
                footerArrow.startAnimation(flipDownAnimation);
            }
            footerHintText.setText(R.string.pull_to_refresh_footer_pull_label);
            previousFooterState = footerState;
            footerState = 2;
        }
    }


    /**
     * Public so code can show a refresh without a pull. State 4 is set first so moves and
     * intercepts ignore the gesture, the header scrolls fully into view, and the arrow gives way
     * to the progress bar. The listener runs on the UI thread after 300 ms, the same length as the
     * scroll.
     */
    public void startHeaderRefresh() {
        previousHeaderState = headerState;
        headerState = 4;

        smoothScrollTo(-headerHeight, 300, 0);

        headerArrow.setVisibility(View.GONE);
        headerArrow.clearAnimation();
        // The arrow image is cleared here, which is why onHeaderRefreshComplete sets the drawable
        // again.
        headerArrow.setImageDrawable(null);
        headerProgress.setVisibility(View.VISIBLE);

        // The last-updated line is shown only when it already holds non-blank text, for example
        // after setLastUpdated.
        if (TextUtils.isEmpty(headerUpdatedText.getText().toString().trim())) {
            headerUpdatedText.setVisibility(View.GONE);
        } else {
            headerUpdatedText.setVisibility(View.VISIBLE);
        }

        headerHintText.setText(R.string.pull_to_refresh_header_hint_loading);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (headerRefreshListener != null) {
                    headerRefreshListener.onRefresh(InsidePullToRefreshView.this);
                }
            }
        }, 300);
    }

    /**
     * Same sequence as startHeaderRefresh for the footer, resting at scrollY equal to footerHeight
     * while the load runs.
     */
    private void startFooterLoading() {
        previousFooterState = footerState;
        footerState = 4;
        smoothScrollTo(footerHeight, 300, 0);
        footerArrow.setVisibility(View.GONE);
        footerArrow.clearAnimation();
        footerArrow.setImageDrawable(null);
        footerProgress.setVisibility(View.VISIBLE);

        footerHintText.setText(R.string.pull_to_refresh_footer_hint_loading);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (footerRefreshListener != null)
                    footerRefreshListener.onLoadMore(InsidePullToRefreshView.this);
            }
        }, 300); // 300代表滑动的效果
    }

    /**
     * Ends a refresh started by a pull or by startHeaderRefresh: the header scrolls away with its
     * arrow and hint back, and pulls are taken again.
     */
    public void onHeaderRefreshComplete() {
        previousHeaderState = headerState;
        headerState = 2;
        smoothScrollTo(0, 300, 0);
        headerArrow.setVisibility(View.VISIBLE);
        // Restores the drawable that startHeaderRefresh cleared; the arrow is not flipped, since
        // the refresh cleared its animation.
        headerArrow.setImageResource(R.drawable.ic_pull_refresh_arrow_down);
        headerProgress.setVisibility(View.GONE);
        headerHintText.setText(R.string.pull_to_refresh_header_hint_normal);
    }

    /**
     * Ends a load started by a pull-up, the same way for the footer.
     */
    public void onFooterRefreshComplete() {
        previousFooterState = footerState;
        footerState = 2;
        smoothScrollTo(0, 300, 0);
        footerArrow.setVisibility(View.VISIBLE);
        // Restores the footer arrow image cleared by startFooterLoading.
        footerArrow.setImageResource(R.drawable.ic_pull_refresh_arrow_up);
        footerProgress.setVisibility(View.GONE);
        footerHintText.setText(R.string.pull_to_refresh_footer_pull_label);
    }


    public boolean isPullRefreshEnabled() {
        return pullRefreshEnabled;
    }

    /**
     * GridLayoutManager is a subclass of LinearLayoutManager, so both branches return the first
     * completely visible position compared with 0. The staggered case also needs the first child
     * at Y 0 and the first span starting at item 0. Any other manager, or none, counts as not at
     * the top.
     */
    boolean isRecyclerViewAtTop() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition() == 0;
        }
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition() == 0;
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] into = ((StaggeredGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPositions(null);
            return recyclerView.getChildAt(0) != null
                    && recyclerView.getChildAt(0).getY() == 0
                    && into != null
                    && into[0] == 0;
        }
        return false;
    }

    /**
     * No adapter means not at the bottom. For a linear manager, 20 items with item 19 completely
     * visible gives true. An empty adapter gives -1 on both sides and returns true, but
     * shouldInterceptMove has already returned when no child exists.
     */
    boolean isRecyclerViewAtBottom() {
        if (recyclerView.getAdapter() == null) {
            return false;
        }
        boolean status = false;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int last = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
            if (last == recyclerView.getAdapter().getItemCount() - 1) {
                status = true;
            }
        } else if (layoutManager instanceof GridLayoutManager) {
            int last = ((GridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            if (last == recyclerView.getAdapter().getItemCount() - 1) {
                status = true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // One entry per span; the last span's last completely visible item is compared with
            // the final adapter position.
            int[] into = ((StaggeredGridLayoutManager) layoutManager).findLastCompletelyVisibleItemPositions(null);
            if (into == null) {
                return false;
            }
            if (into[into.length - 1] == recyclerView.getAdapter().getItemCount() - 1) {
                status = true;
            }
        }
        return status;
    }

    private void scrollByDelta(int dx, int dy) {
        scrollBy(dx, dy);
    }

    private int getScrollYValue() {
        return getScrollY();
    }

    /**
     * Cancels any running scroll first, then schedules a new one only when the target differs from
     * the current scrollY, so asking for the current position just stops motion. Every call in
     * this class passes 0 delay, which posts the runnable to run on the next frame.
     */
    private void smoothScrollTo(int newScrollValue, long duration, long delayMillis) {
        if (null != scroller) {
            scroller.cancel();
        }
        int oldScrollValue = getScrollYValue();
        boolean post = oldScrollValue != newScrollValue;
        if (post) {
            scroller = new ScrollRunnable(oldScrollValue, newScrollValue, duration);
        }
        if (post) {
            if (delayMillis > 0) {
                postDelayed(scroller, delayMillis);
            } else {
                post(scroller);
            }
        }
    }

    private void scrollToOffset(int x, int y) {
        //同步滚动
        scrollTo(x, y);
    }

    /**
     * Returns 300 ms, the same length passed as a literal to smoothScrollTo throughout this class.
     */
    protected long getSmoothScrollDuration() {
        return 300;
    }

    //滑动动画
    final class ScrollRunnable implements Runnable {

        private final Interpolator interpolator;
        private final int startPosition;
        private final int endPosition;
        private final long duration;

        /**
         * -1 marks that run has not yet recorded its start time; the first run only records it and
         * scrolls nothing.
         */
        private long startTime = -1;
        private int currentPosition = -1;
        private boolean isRunning = true;

        public ScrollRunnable(int start, int end, long duration) {
            startPosition = start;
            endPosition = end;
            this.duration = duration;
            interpolator = new DecelerateInterpolator();
        }

        /**
         * Clears the flag and removes any pending post of this runnable from the view's queue, so
         * it neither runs nor reposts.
         */
        public void cancel() {
            isRunning = false;
            removeCallbacks(this);
        }

        @Override
        public void run() {
            // A zero or negative duration jumps straight to the end position.
            if (duration <= 0) {
                scrollToOffset(0, endPosition);
                return;
            }
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            } else {
                // Elapsed time is mapped to 0..1000 and clamped, so the ratio reaches exactly 1
                // and the end position is hit exactly. Example: start -60, end 0, 150 ms of 300
                // gives 0.5, a decelerated ratio of 0.75, deltaY -45 and scrollY -15.
                long newT = 1000 * (System.currentTimeMillis() - startTime) / duration;
                newT = Math.max(Math.min(newT, 1000), 0);
                float normalizedTime = (float) newT / 1000;
                final float interpolatedRatio = interpolator.getInterpolation(normalizedTime);
                int deltaY = Math.round((startPosition - endPosition) * interpolatedRatio);
                currentPosition = startPosition - deltaY;
                scrollToOffset(0, currentPosition);
            }
            // 如果在结束之前继续滚动则重新布置一个task滚动
            if (isRunning && endPosition != currentPosition) {
                postDelayed(this, 16);
            }
        }
    }

    /**
     * @Description 刷新监听接口
     */
    public interface OnHeaderRefreshListener {
        void onRefresh(InsidePullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onLoadMore(InsidePullToRefreshView view);
    }

    /**
     * Called from the delayed runnables in startHeaderRefresh; when null the refresh still shows
     * but no one is told.
     */
    private OnHeaderRefreshListener headerRefreshListener;

    private OnFooterRefreshListener footerRefreshListener;

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
        this.headerRefreshListener = headerRefreshListener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
        this.footerRefreshListener = footerRefreshListener;
    }


    /**
     * Read only when deciding to intercept, so a pull already in progress carries on after
     * disabling.
     */
    public void setEnablePullTorefresh(boolean refreshEnable) {
        pullRefreshEnabled = refreshEnable;
    }

    /**
     * Each ListViewExt child receives the opposite flag through setPullLoadEnable before this
     * view's own flag is updated.
     */
    public void setEnablePullLoadMoreDataStatus(boolean loadMoreEnable) {
        setChildCanLoadMore(!loadMoreEnable);
        pullLoadEnabled = loadMoreEnable;
    }

    /**
     * Null hides the time line; otherwise the line is shown, the time in milliseconds is saved
     * when updateTimeKey is set, and the text is rebuilt.
     */
    public void setLastUpdated(Date lastUpdated) {
        if (lastUpdated == null) {
            headerUpdatedText.setVisibility(View.GONE);
            return;
        }
        headerUpdatedText.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(updateTimeKey)) {
            RefreshTimeHelper.saveRefreshTime(
                    headerUpdatedText.getContext().getApplicationContext(),
                    updateTimeKey, lastUpdated.getTime());
        }
        setUpdateTime(lastUpdated);
    }

    /**
     * Builds the text as the time prefix string followed by RefreshTimeHelper's formatting of the
     * date.
     */
    private void setUpdateTime(Date lastUpdated) {
        if (lastUpdated == null) return;
        if (headerUpdatedText != null) {
            Context context = headerUpdatedText.getContext();
            headerUpdatedText.setText(
                    context.getString(R.string.pull_to_refresh_header_hint_time)
                            + RefreshTimeHelper.getRefreshTimeText(context, lastUpdated));
        }
    }

    public String getUpdateTimeKey() {
        return updateTimeKey;
    }

    public void setUpdateTimeKey(String updateTimeKey) {
        this.updateTimeKey = updateTimeKey;
    }

    @Override
    public void setCanPull(boolean canPull) {
        this.canPull = canPull;
    }

    @Override
    public boolean canPull() {
        return headerState != 4 && headerState != 3
                && footerState != 4 && footerState != 3;
    }

    /**
     * Skips the last child, the footer, like findChildViews, and touches only ListViewExt
     * children.
     */
    private void setChildCanLoadMore(boolean scroll) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);
            if (child instanceof ListViewExt) {
                ((ListViewExt) child).setPullLoadEnable(scroll);
            }
        }
    }

    /**
     * Read in dispatchTouchEvent on vertical steps: true lets the parent intercept, false keeps it
     * blocked.
     */
    public void setInterruptEnabled(boolean enable) {
        this.interruptEnabled = enable;
    }
}
