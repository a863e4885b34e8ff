/*
 * Shows or hides every child after the first, either at once or by fading alpha over DURATION.
 * setExpanded cancels any running fade and makes the children visible for the new fade. Only when
 * the fade ends normally does it commit expanded and the final visibility. The listener's canceled
 * flag stops a fade cancelled by a new call or by detaching from committing its target.
 */
package com.melrifen.app.common.view.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * 可展开的布局：第一个子 View 一直显示，其余子 View 展开时显示、收起时隐藏。
 * 带动画切换时，{@link #isExpanded()} 在动画结束后才变为新状态。
 */
public class ExpandableLayout extends LinearLayout {

    private static final long DURATION = 200L;

    private boolean expanded;
    @Nullable
    private ValueAnimator animator;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Applies the initial collapsed state to the inflated children, so every child after the
        // first starts GONE.
        applyContentState(expanded, 1f);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggleExpansion() {
        setExpanded(!expanded, true);
    }

    public void setExpanded(final boolean expand, boolean animate) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (!animate) {
            expanded = expand;
            applyContentState(expand, 1f);
            return;
        }
        // The children must be visible during either fade. Expanding starts them transparent, and
        // collapsing starts them fully opaque.
        applyContentState(true, expand ? 0f : 1f);
        animator = ValueAnimator.ofFloat(expand ? 0f : 1f, expand ? 1f : 0f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> applyContentState(true, (float) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator.cancel also delivers onAnimationEnd, so without this check a
                // cancelled fade would still commit its target state.
                if (canceled) {
                    return;
                }
                animator = null;
                expanded = expand;
                // Alpha is reset to 1 so that children hidden by a collapse reappear opaque the
                // next time they are shown.
                applyContentState(expand, 1f);
            }
        });
        animator.start();
    }

    private void applyContentState(boolean visible, float alpha) {
        // Index 0 is never touched, so the first child stays as laid out.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(visible ? VISIBLE : GONE);
            child.setAlpha(alpha);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here leaves expanded at the value it had before the fade started.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }
}
