/*
 * Runs a banner that expands and collapses. When folded, the icon, title and subtitle are all
 * gone; when unfolded, the icon is widened to a maximum width and both texts are faded in.
 * setFolded and clicks start a fold or expand animation. setFoldedAnimated first fades the whole
 * view in after a delay, while fadeIn, fadeOut and hide control the view's own visibility. Each
 * method that starts an animation first calls cancelPendingAnimations, and the fold, expand and
 * fade-out animations snap to their target state when cancelled. The folded field and the listener
 * are updated when a change starts, not when its animation ends.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrifen.app.R;
import com.melrifen.base.util.ViewUtils;

/**
 * 以动画展开或折叠的View
 */
public class GoodsDetailAnimIconTextView extends ConstraintLayout implements View.OnClickListener {
    /** 是否折叠 */
    private boolean folded;
    /** 动画控制 */
    private Animator animator;

    /**
     * Main-thread handler; cancelPendingAnimations removes showRunnable from it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * System long animation time, used as the start delay in setFoldedAnimated.
     */
    private int longAnimDuration;

    /**
     * System short animation time, used for each individual fade and width change.
     */
    private int shortAnimDuration;

    /**
     * Calls fadeIn when run from the handler.
     */
    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            fadeIn();
        }
    };

    private TextView titleText;
    private TextView subtitleText;
    private ImageView iconView;
    private OnFoldedChangeListener listener;

    public GoodsDetailAnimIconTextView(Context context) {
        this(context, null);
    }

    public GoodsDetailAnimIconTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsDetailAnimIconTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        longAnimDuration = getResources().getInteger(android.R.integer.config_longAnimTime);
        shortAnimDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    /**
     * Stops anything in flight before a new animation replaces the shared animator field.
     * Cancelling fires that animator's cancel listener, which snaps the views to its target state.
     */
    private void cancelPendingAnimations() {
        handler.removeCallbacks(showRunnable);
        if (animator != null) {
            animator.cancel();
        }
    }

    private AnimatorSet createFoldAnimator() {
        AnimatorSet set = new AnimatorSet();
        // First step fades the title to 0. The update listener copies its alpha to the subtitle so
        // both fade together, and both are made visible at the start and gone at the end.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(titleText, View.ALPHA, 0f);
        anim1.setDuration(shortAnimDuration);
        anim1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                ViewUtils.setVisibilityAll(View.VISIBLE, titleText, subtitleText);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ViewUtils.setVisibilityAll(View.GONE, titleText, subtitleText);
            }
        });
        anim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                subtitleText.setAlpha(titleText.getAlpha());
            }
        });

        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.goods_detail_anim_icon_size);
        // Second step shrinks the icon to the small icon size through LAYOUT_WIDTH, starting from
        // its current layout width.
        ObjectAnimator anim2 = ObjectAnimator.ofInt(iconView, LAYOUT_WIDTH, dimensionPixelSize);
        anim2.setDuration(shortAnimDuration);
        set.playSequentially(anim1, anim2);

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The icon is visible while the set runs and gone when it ends, matching what
                // applyFoldState(true) produces. Android calls onAnimationEnd after
                // onAnimationCancel, so a cancelled fold also ends with the icon gone.
                ViewUtils.setVisibilityAll(View.VISIBLE, iconView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                applyFoldState(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ViewUtils.setVisibilityAll(View.GONE, iconView);
            }
        });

        return set;
    }

    @Override
    public void onClick(View v) {
        // Tapping anywhere on the view toggles between folded and expanded.
        setFolded(!folded);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled before detaching so no animator keeps writing to views that have left the
        // window.
        cancelPendingAnimations();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        titleText = findViewById(R.id.tv_anim_title);
        subtitleText = findViewById(R.id.tv_anim_subtitle);
        iconView = findViewById(R.id.v_anim_bg);

        // Starts folded without animation; the field is set directly, so no listener call is made.
        applyFoldState(true);
        this.folded = true;
        setOnClickListener(this);
    }

    public void setFolded(boolean folded) {
        // A request for the current state returns early and leaves any running animation toward
        // that state alone.
        if (folded == this.folded) {
            return;
        }
        cancelPendingAnimations();
        if (folded) {
            this.animator = createFoldAnimator();
        } else {
            this.animator = createExpandAnimator();
        }
        animator.start();
        // Notified right after start, so listeners see the new state before the animation
        // finishes.
        notifyFoldChanged(folded);
    }

    public void setOnFoldedChangeListener(OnFoldedChangeListener listener) {
        this.listener = listener;
    }

    public void fadeIn() {
        cancelPendingAnimations();
        if (getVisibility() == VISIBLE) {
            return;
        }
        // Fades in to the current fold state, starting from the view's current alpha, which
        // fadeOut leaves at 0.
        animator = createFadeInAnimator(this.folded);
        animator.start();
    }

    public void hide() {
        cancelPendingAnimations();
        if (getVisibility() == GONE) {
            return;
        }
        // Hides at once without touching alpha or fold state.
        setVisibility(GONE);
    }

    /**
     * Stores the new state, then informs the listener; setFoldedAnimated calls it before its
     * delayed animation even begins.
     */
    protected void notifyFoldChanged(boolean folded) {
        this.folded = folded;
        if (listener != null) {
            listener.onFoldedChanged(this, folded);
        }
    }
    
    private AnimatorSet createExpandAnimator() {
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.goods_detail_anim_icon_max_width);
        AnimatorSet set = new AnimatorSet();
        // Expanding widens the icon first, then fades the texts in after a pause of half the short
        // duration. With a short duration d the set takes d + d/2 + d.
        ObjectAnimator anim1 = ObjectAnimator.ofInt(iconView, LAYOUT_WIDTH, dimensionPixelSize);
        anim1.setDuration(shortAnimDuration);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(titleText, View.ALPHA, 1f);
        anim2.setDuration(shortAnimDuration);
        anim2.setStartDelay(shortAnimDuration / 2);
        anim2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                ViewUtils.setVisibilityAll(View.VISIBLE, titleText, subtitleText);
            }
        });
        anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                subtitleText.setAlpha(titleText.getAlpha());
            }
        });
        set.playSequentially(anim1, anim2);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // No end handler is needed: the icon stays visible at full width. A cancel snaps
                // to the expanded state.
                ViewUtils.setVisibilityAll(View.VISIBLE, iconView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                applyFoldState(false);
            }
        });
        return set;
    }

    /**
     * Sets a fold or expand end state instantly. Folded means all three children gone, the icon at
     * the small size and the texts transparent. Expanded means all three visible, the icon at the
     * maximum width and the texts opaque.
     */
    private void applyFoldState(boolean folded) {
        if (folded) {
            int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.goods_detail_anim_icon_size);
            ViewUtils.setVisibilityAll(View.GONE, iconView, titleText, subtitleText);
            LAYOUT_WIDTH.set(iconView, dimensionPixelSize);
            titleText.setAlpha(0f);
            subtitleText.setAlpha(0f);
        } else {
            int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.goods_detail_anim_icon_max_width);
            ViewUtils.setVisibilityAll(View.VISIBLE, iconView, titleText, subtitleText);
            LAYOUT_WIDTH.set(iconView, dimensionPixelSize);
            titleText.setAlpha(1f);
            subtitleText.setAlpha(1f);
        }
    }

    private Animator createFadeOutAnimator(final boolean folded) {
        // Fades the whole view to 0. On end or cancel the view is set gone with the given fold
        // state applied, so the next fadeIn starts from a consistent layout.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, View.ALPHA, 0f);
        animator.setDuration(shortAnimDuration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
                applyFoldState(folded);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setVisibility(GONE);
                applyFoldState(folded);
                // A cancel can stop partway, so alpha is forced to 0 to match the gone state.
                setAlpha(0f);
            }
        });
        return animator;
    }

    private Animator createFadeInAnimator(final boolean folded) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, View.ALPHA, 1f);
        animator.setDuration(shortAnimDuration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Fold state and visibility are applied at the start, so the fade reveals the
                // final layout instead of animating it.
                applyFoldState(folded);
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Forces full opacity so a cancelled fade-in does not leave the view partly
                // transparent.
                setAlpha(1f);
            }
        });
        return animator;
    }

    public void fadeOut() {
        cancelPendingAnimations();
        if (getVisibility() == GONE) {
            return;
        }
        // Passes the current fold state so the hidden view keeps it for the next fadeIn.
        animator = createFadeOutAnimator(this.folded);
        animator.start();
    }

    /**
     * Shows the view in the requested state. When animated, alpha is reset to 0 and, after
     * longAnimDuration, the view fades in folded; when unfolding, the expand animation follows.
     * When not animated, the view becomes opaque, visible and snapped to the state. Either way the
     * listener is notified immediately.
     */
    public void setFoldedAnimated(boolean fold, boolean animation) {
        cancelPendingAnimations();
        if (animation) {
            setAlpha(0f);
            AnimatorSet set = new AnimatorSet();
            if (fold) {
                set.play(createFadeInAnimator(true));
            } else {
                set.playSequentially(createFadeInAnimator(true), createExpandAnimator());
            }
            set.setStartDelay(longAnimDuration);
            animator = set;
            animator.start();
        } else {
            setAlpha(1f);
            ViewUtils.setVisibleOrGone(this, true);
            applyFoldState(fold);
        }
        notifyFoldChanged(fold);
    }

    /**
     * Lets ObjectAnimator drive a view's layout width in pixels. Each set reassigns the layout
     * params so the view is laid out again, so the view must already have layout params, as
     * inflated children do.
     */
    static final Property<View, Integer> LAYOUT_WIDTH = new Property<View, Integer>(int.class, "layoutWidth") {
        @Override
        public void set(View object, Integer value) {
            ViewGroup.LayoutParams params = object.getLayoutParams();
            params.width = value;
            object.setLayoutParams(params);
        }

        @Override
        public Integer get(View object) {
            return object.getLayoutParams().width;
        }
    };

    /**
     * 折叠或展开状态变更的回调
     */
    public interface OnFoldedChangeListener {
        /**
         * Called from notifyFoldChanged when a change starts, with the new state already stored.
         */
        void onFoldedChanged(GoodsDetailAnimIconTextView animIconTextView, boolean folded);
    }
}
