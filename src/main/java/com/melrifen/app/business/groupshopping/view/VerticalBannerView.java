/*
 * A vertically scrolling banner takes its data from either of two adapter types, both wrapped in
 * one Source that can count, create and bind item views. Setting an adapter rebuilds the two item
 * views and shows item 0, and a data change from a BaseBannerAdapter binds from item 0 again.
 * startAutoScroll posts scrollTask on the view's message queue, and the end of each animation
 * posts the next one. Detaching removes the pending task and cancels the animation but keeps the
 * started flag, so attaching again resumes scrolling.
 */
package com.melrifen.app.business.groupshopping.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 竖直方向自动滚动的轮播条
 * <p>
 * Holds two item views of the banner's full size, the shown one and the next one waiting below.
 * Every GAP_TIME ms both move up by one height; the one that left is then rebound with the item
 * after next and put back below. Scrolling runs only while started and while the adapter has more
 * than one item.
 */
public class VerticalBannerView extends FrameLayout implements BaseBannerAdapter.OnDataChangedListener {

    /**
     * The delay is posted after each animation ends, so one scroll starts every GAP_TIME +
     * ANIM_DURATION = 5000 ms.
     */
    private static final long GAP_TIME = 4000L;
    private static final long ANIM_DURATION = 1000L;

    /**
     * Hides which adapter type was set, so the scrolling code needs only count, create and bind.
     */
    private Source source;
    private View firstView;
    private View secondView;
    /**
     * Item shown by firstView.
     */
    private int position;
    /**
     * True from startAutoScroll until stopAutoScroll; detaching leaves it set so that reattaching
     * resumes scrolling.
     */
    private boolean started;
    /**
     * Non-null only while a scroll is in progress; cancelAnimation and onAnimationEnd set it back
     * to null.
     */
    private AnimatorSet animatorSet;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollToNext();
        }
    };

    public VerticalBannerView(Context context) {
        super(context);
    }

    public VerticalBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(final BaseBannerAdapter adapter) {
        if (adapter == null) {
            return;
        }
        // Data changes in this adapter rebind the banner from its first item through
        // onDataChanged.
        adapter.setOnDataChangedListener(this);
        setSource(new Source() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public View createView() {
                return adapter.createView(VerticalBannerView.this);
            }

            @SuppressWarnings("unchecked")
            @Override
            public void bindView(View view, int position) {
                // Positions come already wrapped into 0 to count-1 by bindFromStart and
                // onAnimationEnd.
                adapter.bindView(view, adapter.getItem(position));
            }
        });
    }

    public void setAdapter(final VerticalBannerAdapter adapter) {
        if (adapter == null) {
            return;
        }
        setSource(new Source() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public View createView() {
                return adapter.createView(VerticalBannerView.this);
            }

            @SuppressWarnings("unchecked")
            @Override
            public void bindView(View view, int position) {
                adapter.bindView(view, adapter.getItem(position));
            }
        });
    }

    private void setSource(Source source) {
        this.source = source;
        // Replacing the source drops the old item views; exactly two views are created whatever
        // the item count.
        removeAllViews();
        firstView = source.createView();
        secondView = source.createView();
        addView(firstView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(secondView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bindFromStart();
    }

    @Override
    public void onDataChanged() {
        if (source == null || firstView == null) {
            return;
        }
        bindFromStart();
    }

    /**
     * Shows the first item again and puts the second one below, ready to scroll in.
     */
    private void bindFromStart() {
        // A cancelled scroll never reaches onAnimationEnd, which is where the next scroll is
        // posted, so the next scroll is posted here instead to keep auto scroll going.
        boolean wasAnimating = animatorSet != null;
        cancelAnimation();
        if (wasAnimating && started) {
            removeCallbacks(scrollTask);
            postDelayed(scrollTask, GAP_TIME);
        }
        position = 0;
        int count = source.getCount();
        firstView.setTranslationY(0);
        if (count > 0) {
            firstView.setVisibility(View.VISIBLE);
            source.bindView(firstView, 0);
        } else {
            firstView.setVisibility(View.INVISIBLE);
        }
        // Moved one full height below the banner so it stays out of sight until it scrolls in.
        // Before layout the height is 0, and onSizeChanged moves it once the size is known.
        secondView.setTranslationY(getHeight());
        if (count > 1) {
            secondView.setVisibility(View.VISIBLE);
            source.bindView(secondView, 1);
        } else {
            secondView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A running animation controls the translations, so only an idle second view is moved;
        // e.g. when the height goes from 0 to 120 px, the waiting view moves to 120.
        if (secondView != null && (animatorSet == null || !animatorSet.isRunning())) {
            secondView.setTranslationY(h);
        }
    }

    /**
     * 开始自动滚动
     */
    public void startAutoScroll() {
        if (started) {
            return;
        }
        started = true;
        // Clearing first keeps at most one scroll task queued.
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, GAP_TIME);
    }

    /**
     * 停止自动滚动
     */
    public void stopAutoScroll() {
        started = false;
        removeCallbacks(scrollTask);
        cancelAnimation();
    }

    private void cancelAnimation() {
        if (animatorSet != null) {
            // Listeners are removed before cancel, because cancelling still ends the animation,
            // and onAnimationEnd would then swap the views, bind, and post another scroll.
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
            // Puts the pair back in place: the shown view on top and the next one below.
            if (firstView != null && secondView != null) {
                firstView.setTranslationY(0);
                secondView.setTranslationY(getHeight());
            }
        }
    }

    private void scrollToNext() {
        if (!started || source == null || firstView == null) {
            return;
        }
        final int count = source.getCount();
        if (count < 2) {
            // Nothing to scroll to: check again later, the data may grow.
            postDelayed(scrollTask, GAP_TIME);
            return;
        }
        final int height = getHeight();
        // The waiting view is placed again at the current height in case the size changed since it
        // was last placed.
        secondView.setTranslationY(height);
        ObjectAnimator outAnimator = ObjectAnimator.ofFloat(firstView, "translationY", 0, -height);
        ObjectAnimator inAnimator = ObjectAnimator.ofFloat(secondView, "translationY", height, 0);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(outAnimator, inAnimator);
        animatorSet.setDuration(ANIM_DURATION);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animatorSet = null;
                // The view that scrolled out becomes the waiting one below.
                View shown = secondView;
                secondView = firstView;
                firstView = shown;
                // With 3 items and firstView on item 1, position becomes 2 and the view below is
                // bound to (2+1)%3 = 0.
                position = (position + 1) % count;
                secondView.setTranslationY(getHeight());
                source.bindView(secondView, (position + 1) % count);
                // Stopping during the animation leaves nothing posted afterwards.
                if (started) {
                    postDelayed(scrollTask, GAP_TIME);
                }
            }
        });
        animatorSet.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removed the pending task, so a full gap is waited again after reattaching.
        if (started) {
            removeCallbacks(scrollTask);
            postDelayed(scrollTask, GAP_TIME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The view stops scrolling while detached but keeps started.
        removeCallbacks(scrollTask);
        cancelAnimation();
    }

    private interface Source {
        int getCount();

        View createView();

        void bindView(View view, int position);
    }
}
