/*
 * Animates the welcome view's top margin and alpha together over 300 ms, either moving up by a
 * given offset from its current margin while fading out, or returning to the resting margin from
 * resources while fading in. A value animator drives the margin through an update listener that
 * rewrites the view's ConstraintLayout params, and a listener on that same animator keeps the
 * animating flag that blocks new starts during a run. release cancels any run and drops the
 * listeners and view, after which startAnimation returns at once.
 */
package com.melrifen.app.business.login.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.base.util.AndroidUtil;

/**
 * 登录，注册界面欢迎标志的margin动画
 */

public class WelcomeMarginAnimator {
    private View view;
    private int restTopMargin;
    /**
     * Five dp in pixels; a margin closer than this to its target counts as already there, so no
     * animation starts.
     */
    private int threshold;
    private AnimatorSet animatorSet;
    private ValueAnimator marginAnimator;
    private boolean animating = false;

    public WelcomeMarginAnimator(View view) {
        this.view = view;
        restTopMargin = ResourceUtil.getDimen(R.dimen.login_register_welcome_margin_top);
        threshold = AndroidUtil.dpToPxSystem(5);
    }

    private boolean shouldAnimate(boolean up, int topOffset) {
        if (up) {
            // The up target here is the resting margin minus the offset; with rest 100, offset 60,
            // current 42 and a 10 px threshold, |42 - 40| = 2, so nothing starts.
            if (Math.abs(getCurrentTopMargin() - (restTopMargin - topOffset)) < threshold) {
                return false;
            }
        } else {
            if (Math.abs(getCurrentTopMargin() - restTopMargin) < threshold) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns 0 when the view is gone or not laid out in a ConstraintLayout, and both
     * shouldAnimate and the animation's start value then use that 0.
     */
    private int getCurrentTopMargin() {
        if (null != view) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof ConstraintLayout.LayoutParams) {
                return ((ConstraintLayout.LayoutParams) params).topMargin;
            }
        }
        return 0;
    }

    public void startAnimation(boolean up, int topOffset) {
        if (animating) {
            return;
        }

        if (null == view) {
            return;
        }

        if (!shouldAnimate(up, topOffset)) {
            return;
        }

        animatorSet = new AnimatorSet();

        int topMargin = getCurrentTopMargin();
        // Upward runs are relative to the current margin: current 100 with offset 60 animates 100
        // to 40, while downward runs always end at the resting margin.
        marginAnimator = up ?
                ValueAnimator.ofInt(topMargin, topMargin - topOffset) :
                ValueAnimator.ofInt(topMargin, restTopMargin);
        marginAnimator.addUpdateListener(updateListener);
        marginAnimator.addListener(animatorListener);

        // Alpha is animated by property name from a fixed value, so the view jumps to 1 or 0 first
        // regardless of its current alpha.
        ObjectAnimator alphaAnimator = up ?
                ObjectAnimator.ofFloat(view, "alpha", 1, 0) :
                ObjectAnimator.ofFloat(view, "alpha", 0, 1);

        animatorSet.setDuration(300);
        animatorSet.playTogether(marginAnimator, alphaAnimator);
        animatorSet.start();
    }

    /**
     * Attached only to the margin animator, which plays alongside the alpha animator under the
     * set's single duration, so its start and end bracket the whole run.
     */
    AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            animating = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            animating = false;
        }
    };

    ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (null == animation) {
                return;
            }
            // The animator was built with ofInt, so the animated value is an Integer.
            int topMargin = (int) animation.getAnimatedValue();
            setTopMargin(topMargin);
        }
    };

    private void setTopMargin(int topMargin) {
        if (null != view) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) params;
                layoutParams.topMargin = topMargin;
                // Setting the params again requests a new layout so the changed margin is applied.
                view.setLayoutParams(layoutParams);
            }
        }
    }

    public void release() {
        if (null != animatorSet) {
            animatorSet.cancel();
            animatorSet = null;
        }

        if (null != marginAnimator) {
            marginAnimator.removeUpdateListener(updateListener);
            marginAnimator.removeListener(animatorListener);

            // The listeners are dropped for good, so this instance is not meant to be restarted
            // after release.
            updateListener = null;
            animatorListener = null;
            marginAnimator = null;
        }

        view = null;
    }
}
