/*
 * Shows a one-item-per-screen Epoxy carousel with a page indicator and optional timed
 * auto-advance. onFinishInflate wires the carousel, controller, snap helper and indicator, so the
 * setters that use them only work after inflation. Auto-advance is driven by updateAutoFlip, which
 * several signals trigger: window visibility, attach and detach, scroll state, model rebuilds,
 * start(), and process lifecycle events. While playing, autoFlipRunnable calls advance, and
 * advance reposts the runnable, which keeps the cycle going until a condition fails.
 */
package com.melrifen.app.business.goodsrecommend.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.airbnb.epoxy.Carousel;
import com.airbnb.epoxy.DiffResult;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBuildFinishedListener;
import com.airbnb.epoxy.SimpleEpoxyController;
import com.melrifen.app.R;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.ViewUtils;

import java.util.List;

public class CarouselWithIndicatorView extends FrameLayout
        implements OnModelBuildFinishedListener {

    private Carousel carousel;
    private SimpleCarouselIndicatorView indicator;
    private View arcBackground;

    private SimpleEpoxyController controller;
    private PagerSnapHelper snapHelper;

    /**
     * Delay between automatic advances in milliseconds, 6000 by default.
     */
    private int flipInterval = 6 * 1000;
    /**
     * True while a flip is scheduled. updateAutoFlip uses it to act only when the play decision
     * actually changes.
     */
    private boolean playing;
    /**
     * Set only by start(). Auto flipping never runs before start() is called.
     */
    private boolean started;
    private boolean autoStart = false;
    private boolean windowVisible = false;
    /**
     * Last scroll state reported by the carousel. Any drag or settle counts as not idle and pauses
     * auto flipping.
     */
    private int scrollState;

    // Auto flipping runs only while visible, started, idle, with more than one item and the app resumed.
    private void updateAutoFlip(boolean forceAdvance) {
        // The lifecycle check is on the whole process, so sending the app to the background stops
        // flipping even when the view is still attached.
        boolean doPlay = windowVisible
                && started
                && controller.getAdapter().getItemCount() > 1
                && scrollState == RecyclerView.SCROLL_STATE_IDLE
                && ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
        if (doPlay == playing) {
            return;
        }
        // Any pending flip is cleared before rescheduling, so at most one runnable is queued.
        removeCallbacks(autoFlipRunnable);
        if (doPlay) {
            // Only start() asks for an immediate advance. Every other trigger just resumes the
            // timer.
            if (forceAdvance) {
                advance(true);
            }
            postDelayed(autoFlipRunnable, flipInterval);
        }
        playing = doPlay;
    }

    private final LifecycleObserver lifecycleObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            // Every process lifecycle event reruns the play check, which stops flipping on pause
            // and resumes it on resume.
            updateAutoFlip(false);
        }
    };

    private final Runnable autoFlipRunnable = new Runnable() {
        @Override
        public void run() {
            // Guards against a runnable that was posted before playing turned false.
            if (playing) {
                advance(true);
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The observer is added on attach and removed on detach, so a detached view does not keep
        // reacting to app lifecycle changes.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);
        if (autoStart) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared here so updateAutoFlip sees the view as hidden and cancels any pending flip.
        windowVisible = false;
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(lifecycleObserver);
        updateAutoFlip(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        arcBackground = findViewById(R.id.v_arc_bg);
        carousel = findViewById(R.id.v_carousel);
        // Exactly one item fills the viewport, which suits page snapping.
        carousel.setNumViewsToShowOnScreen(1.0f);
        carousel.setInitialPrefetchItemCount(2);
        carousel.setPadding(null);
        controller = new SimpleEpoxyController();
        carousel.setController(controller);
        controller.addModelBuildListener(this);

        snapHelper = new PagerSnapHelper();
        attachSnapHelper(snapHelper, carousel);

        indicator = findViewById(R.id.v_indicator);
        // The indicator reads the current position through the same snap helper that pages the
        // carousel.
        indicator.attachRecyclerView(carousel, snapHelper);

        // Stays hidden until onModelBuildFinished knows there is more than one item.
        ViewUtils.setVisibleOrGone(indicator, false);

        carousel.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // A user drag moves the state off idle and stops flipping. When the scroll settles
                // back to idle, flipping resumes with a fresh full interval.
                scrollState = newState;
                updateAutoFlip(false);
            }
        });
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        windowVisible = visibility == VISIBLE;
        updateAutoFlip(false);

    }

    public CarouselWithIndicatorView(@NonNull Context context) {
        super(context);
    }

    public CarouselWithIndicatorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CarouselWithIndicatorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onModelBuildFinished(@NonNull DiffResult controllerWithRequestStore) {
        // Runs after each controller build. The indicator's dot count and visibility follow the
        // new item count, and flipping is rechecked because it needs more than one item.
        int count = controller.getAdapter().getItemCount();
        indicator.setItemCount(count);
        ViewUtils.setVisibleOrGone(indicator, count > 1);
        updateAutoFlip(false);
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void start() {
        started = true;
        // Passing true makes the first transition into playing advance at once instead of waiting
        // a full interval.
        updateAutoFlip(true);
    }

    public void advance(boolean smoothScroll) {
        int count = controller.getAdapter().getItemCount();
        // With zero or one item there is nowhere to move.
        if (count <= 1) {
            return;
        }

        // When called while playing, the timer is restarted so the next automatic flip comes a
        // full interval after this move.
        if (playing) {
            removeCallbacks(autoFlipRunnable);
            postDelayed(autoFlipRunnable, flipInterval);
        }

        // The position comes from the indicator, not the carousel. At the last item it wraps, for
        // example with 3 items position 2 goes to 0, while position 1 goes to 2.
        int position = indicator.getCurrentItem();
        if (position < count - 1) {
            if (smoothScroll) {
                carousel.smoothScrollToPosition(position + 1);
            } else {
                carousel.scrollToPosition(position + 1);
            }
        } else {
            if (smoothScroll) {
                carousel.smoothScrollToPosition(0);
            } else {
                carousel.scrollToPosition(0);
            }
        }
    }

    public void setFlipInterval(int flipInterval) {
        // Zero or a negative value falls back to the 6000 ms default. A new value applies from the
        // next scheduled flip.
        this.flipInterval = flipInterval <= 0 ? 6 * 1000 : flipInterval;
    }

    public void setIndicatorItemLayout(@LayoutRes int layoutId) {
        indicator.setItemLayoutId(layoutId);
    }

    public void setModels(@NonNull List<? extends EpoxyModel<?>> models) {
        // The controller rebuilds from these models, and onModelBuildFinished then updates the
        // indicator and flipping.
        controller.setModels(models);
    }

    public void setPadding(@Nullable Carousel.Padding padding) {
        carousel.setPadding(padding);
    }

    public void setShowArcBg(boolean showArcBg) {
        ViewUtils.setVisibleOrGone(arcBackground, showArcBg);
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        super.setBackgroundColor(color);
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resid) {
        super.setBackgroundResource(resid);
    }

    // Replaces any existing fling listener with the given snap helper and reports an unexpected one.
    private static void attachSnapHelper(@NonNull SnapHelper newSnapHelper, @NonNull Carousel carousel) {
        RecyclerView.OnFlingListener onFlingListener = carousel.getOnFlingListener();
        if (onFlingListener == newSnapHelper) {
            return;
        }
        if (onFlingListener != null) {
            if (onFlingListener instanceof SnapHelper) {
                ((SnapHelper) onFlingListener).attachToRecyclerView(null);
            }
            carousel.setOnFlingListener(null);
        }
        newSnapHelper.attachToRecyclerView(carousel);

        // Reported after attaching, so the carousel still gets the new helper even when something
        // else had already been installed.
        if (onFlingListener != null) {
            ErrorReporter.reportWrappedError(new RuntimeException("CarouselWithIndicatorView: WTF OnFlingListener is " + onFlingListener.getClass()));
        }
    }
}
