/*
 * Adds an overscroll bounce above a NestedScrollView. While the scroll view is at its top,
 * downward finger drags move the content view down, with resistance, by up to 80 dp; releasing the
 * touch animates it back. A fast downward fling at the top animates the content to the full 80 dp
 * and then back to 0. As the nested scrolling parent it passes consumed scroll to
 * OnScrollChangeListener. It watches ACTION_UP and ACTION_CANCEL in dispatchTouchEvent to start
 * the return animation. lastScrollY and animating are shared between the nested callbacks and the
 * animations.
 */
package com.melrifen.app.business.my_store.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import com.melrifen.app.R;
import com.melrifen.base.util.AndroidUtil;

/**
 * 父容器，用于处理大容器的Nested效果（下拉回弹）
 *
 */
public class MyShopParentView extends FrameLayout implements NestedScrollingParent2 {

    private NestedScrollView scrollView;
    private View contentView;
    private OnScrollChangeListener scrollListener;
    /**
     * The bounce runs only when both the current position and this previous one are 0, so a drag
     * that has just scrolled back to the top does not turn straight into a pull.
     */
    private int lastScrollY;                    // 上次滚动的Y坐标，用于滑动到顶边后，继续下滑控制
    private int minFlingVelocity;
    /**
     * Largest pull in pixels (80 dp), also the scale that maps animation progress from 0 to 1 onto
     * translation.
     */
    private int maxOffset;
    /**
     * Set while a bounce animation runs; both animate methods return at once when it is set, so a
     * touch release during the fling's drop does not start a second animator.
     */
    private boolean animating = false;

    public MyShopParentView(@NonNull Context context) {
        this(context, null);
    }

    public MyShopParentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyShopParentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 进行顶部手势触摸动画处理
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Checked before the event goes to the children, so the release is seen even when a child
        // handles the touch.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            onTouchRelease();
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * 将NestedScrollView的滚动坐标对外提供
     *
     * @return 返回NestedScrollView滚动的Y坐标
     */
    public int getChildScrollY() {
        // 0 before inflation or in the layout editor, where scrollView is never found.
        return scrollView != null ? scrollView.getScrollY() : 0;
    }

    public OnScrollChangeListener getListener() {
        return scrollListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        scrollView = findViewById(R.id.v_shop);
        contentView = findViewById(R.id.v_middle_contain);
        maxOffset = AndroidUtil.dpToPxSystem(80.0F);
        minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // 只有处于顶部初始位置时才处理快速滑动
        if (contentView == null || scrollView == null || scrollView.getScrollY() != 0 || lastScrollY != 0) {
            // Away from the top, only the position is recorded, so the next callback can tell
            // whether the view has just left the top.
            lastScrollY = scrollView != null ? scrollView.getScrollY() : 0;
            return false;
        }

        // 子View没有消耗事件且向下快速滑动时，执行下拉到底的动画
        if (!consumed && velocityY < 0 && Math.abs(velocityY) > minFlingVelocity) {
            // A negative velocityY is a downward fling; with a minimum fling velocity of 150,
            // -2000 starts the drop and -100 does not. Returning true marks the fling as handled
            // here.
            float translationY = contentView.getTranslationY();
            animateToBottom(translationY);
            return true;
        }

        lastScrollY = scrollView.getScrollY();
        return false;
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @Nullable int[] consumed, int type) {
        // 滚动位置在顶部时，处理手拖动的情况，dy就是滑动距离
        if (contentView == null || scrollView == null || scrollView.getScrollY() != 0 || lastScrollY != 0 || type != ViewCompat.TYPE_TOUCH) {
            // Non-touch scrolls and scrolls away from the top only update lastScrollY, so only
            // finger drags pull the content.
            lastScrollY = scrollView != null ? scrollView.getScrollY() : 0;
            return;
        }

        // 已经有位移时，由当前View消耗全部纵向滑动距离
        float translationY = contentView.getTranslationY();
        // Once the content is pulled, all of dy is reported as consumed, so the scroll view does
        // not scroll while the pull is released.
        if (translationY != 0 && consumed != null && consumed.length > 1) {
            consumed[1] = dy;
        }

        // 滑动有阻力感，真实的滚动距离小于手的拖动距离
        translationY -= dy / 3f;
        // Example: a translation of 5 and dy of -30 (finger down 30 px) give 15; dy of 30 gives
        // -5, which is clamped to 0 and ends the pull.
        if (translationY <= 0f) {
            translationY = 0f;
        }

        if (translationY >= maxOffset) {
            translationY = maxOffset;
        }

        contentView.setTranslationY(translationY);
        lastScrollY = scrollView.getScrollY();
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // Passes the scroll view's current position; the last two arguments are that position plus
        // the distance consumed in this step.
        if (scrollListener != null && scrollView != null) {
            scrollListener.onScrollChange(scrollView, scrollView.getScrollX(), scrollView.getScrollY(),
                    scrollView.getScrollX() + dxConsumed, scrollView.getScrollY() + dyConsumed);
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Never consumes a pre-fling, so the child flings first and onNestedFling learns whether
        // it consumed the fling.
        return false;
    }

    /**
     * Accepts any nested scroll with a vertical component, both touch and non-touch types.
     */
    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        // 只接收垂直方向滚动即可
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
    }

    public void setListener(OnScrollChangeListener listener) {
        this.scrollListener = listener;
    }

    /**
     * 创建顶部往上弹起的动画
     */
    private synchronized void animateToTop(float translation) {
        if (animating) {
            return;
        }

        animating = true;
        // Duration grows with the distance left: half of maxOffset gives 150 ms and a full pull
        // 300 ms. Values run from that progress down to 0 and are turned back into pixels in the
        // update listener.
        float progress = Math.abs(translation / maxOffset);
        ValueAnimator animator = ValueAnimator.ofFloat(progress, 0f).setDuration((long) (300 * progress));
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (contentView != null) {
                    contentView.setTranslationY(value * maxOffset);
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onTopReached();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel ends the same way as a normal end, so the content never stays part way
                // down and animating is always cleared.
                onTopReached();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * 到顶的动画后
     */
    private void onTopReached() {
        animating = false;
        if (contentView != null) {
            contentView.setTranslationY(0f);
        }
    }

    private void onTouchRelease() {
        if (contentView == null) {
            return;
        }

        float translation = contentView.getTranslationY();
        // Translation 0 is the resting state, so a release without a pull starts nothing.
        if (translation <= 0) {
            return;
        }

        animateToTop(translation);
    }

    /**
     * 创建底部往下弹起的动画
     */
    private synchronized void animateToBottom(float translation) {
        if (animating) {
            return;
        }

        animating = true;
        float progress = Math.abs(translation / maxOffset);
        // The time grows with the distance still to cover: starting at 0.25 of maxOffset takes 300
        // * 0.75 = 225 ms, and starting from 0 takes the full 300 ms.
        long duration = (long) Math.abs(300 * (1 - progress));
        ValueAnimator animator = ValueAnimator.ofFloat(progress, 1f).setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (contentView != null) {
                    contentView.setTranslationY(value * maxOffset);
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onBottomReached();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                onBottomReached();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * 到底部的动画完成后，再弹回顶部
     */
    private void onBottomReached() {
        // animating must be cleared before animateToTop, or that method would return at once and
        // leave the content at maxOffset.
        animating = false;
        if (contentView != null) {
            contentView.setTranslationY(maxOffset);
        }
        // Starts from the full offset, so the return after a fling always takes 300 ms.
        animateToTop(maxOffset);
    }

    public interface OnScrollChangeListener {
        /**
         * 嵌套滚动时回调滚动位置的变化
         *
         * @param nestedScrollView 触发滚动的NestedScrollView对象
         * @param scrollX          当前的滚动位置
         * @param scrollY          当前的滚动位置
         * @param oldX             当前滚动位置加上本次消耗的横向距离
         * @param oldY             当前滚动位置加上本次消耗的纵向距离
         */
        void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldX, int oldY);
    }
}
