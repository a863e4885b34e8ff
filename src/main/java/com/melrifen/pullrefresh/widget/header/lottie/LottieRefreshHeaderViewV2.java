/*
 * A Lottie header whose frames follow the drag directly. Past a threshold fraction of the header
 * height, onPulling maps the pull onto frames 0 through 32. The progress and ready callbacks
 * animate the frame up to 32, and onRefreshEnd animates it back to 0. onRefreshing resumes
 * playback with refreshTriggered set, so onProgressUpdate keeps looping the part after frame 32.
 * onRefreshDone clears that flag after 300 ms so the animation reaches its end, and resetHeader
 * then scrolls up and rewinds to frame 0.
 */
package com.melrifen.pullrefresh.widget.header.lottie;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.airbnb.lottie.LottieAnimationView;
import com.melrifen.pullrefresh.R;
import com.melrifen.pullrefresh.widget.PullToRefreshView;
import com.melrifen.pullrefresh.widget.util.ViewMeasureHelper;
import com.melrifen.pullrefresh.widget.defaultheader.RefreshHeader;

import java.util.Date;

/**
 * 支持随下拉进度直接动画同步
 *
 */

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class LottieRefreshHeaderViewV2 extends LottieAnimationView implements RefreshHeader {

    protected int headerHeight;
    private String animationPath                    = "lottie/pull_refresh_header_v2.json";
    private PullToRefreshView parentView;
    /**
     * Set by startRefresh and cleared 300 ms after onRefreshDone. While it is set,
     * onProgressUpdate jumps back to frame 32 near the end.
     */
    private volatile boolean refreshTriggered = false;
    protected boolean enabled                       = true;

    /**
     * True while the animateToFull animator runs, and isResetting likewise for animateReset;
     * either flag makes a second call return at once.
     */
    private volatile boolean isRestoring;
    private volatile boolean isResetting;
    /**
     * Fraction of headerHeight the pull must pass before the frames start moving; the default is
     * 0.5.
     */
    @FloatRange(from = 0.0D, to = 0.8999999761581421D)
    private float progressThreshold = 0.5F;

    public LottieRefreshHeaderViewV2(Context context) {
        super(context);
        init();
    }

    public LottieRefreshHeaderViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LottieRefreshHeaderViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void attach(@NonNull PullToRefreshView recyclerView) {
        if (recyclerView == null) {
            return;
        }

        this.parentView = recyclerView;

        ViewMeasureHelper.measure(this);
        if (this.headerHeight <= 0) {
            this.headerHeight = getResources().getDimensionPixelSize(R.dimen.pull_refresh_header_height);
        }
        setMinimumHeight(headerHeight);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        lp.topMargin = -headerHeight;
        recyclerView.addView(this, 0, lp);
    }

    @Override
    public void reset() {
        ViewMeasureHelper.resetMeasure(this);
    }

    @Override
    public void onStateChanged(PullToRefreshView recyclerView, int status) {

    }

    @Override
    public void onReleaseBack(PullToRefreshView recyclerView) {

    }

    @Override
    public void onPulling(PullToRefreshView recyclerView, float distance, int change) {
        if (!enabled) {
            return;
        }

        // Math.min caps the threshold at the full height. E.g. height 100 and threshold 0.5 give
        // thresholdHeight = 50.
        float thresholdHeight = this.headerHeight * Math.min(this.progressThreshold, 1.0F);
        // A pull at or below the threshold leaves the current frame as it is.
        if (change <= thresholdHeight) {
            return;
        }
        if (this.headerHeight > 0) {
            // Distance past the threshold over the remaining height, scaled to 32 frames. With
            // thresholdHeight 50, change 75 gives a fraction of 0.5 and frame 16, while change 120
            // gives 44, capped to 32. The headerHeight check keeps a zero height out of the
            // denominator.
            float fraction = Math.abs((change - thresholdHeight) / (this.headerHeight - thresholdHeight));
            this.setFrame(Math.min(32, (int)(fraction * 32.0F)));
        } else {
            setFrame(0);
        }
    }

    @Override
    public void onPullProgress(PullToRefreshView recyclerView, float distance, int change) {
        // Moves the frame up to 32 over a time that shrinks the closer it already is.
        animateToFull();
    }

    @Override
    public void onPullReady(PullToRefreshView recyclerView, float distance, int change) {
        animateToFull();
    }

    @Override
    public boolean canRefresh(PullToRefreshView recyclerView) {
        return false;
    }

    @Override
    public void onRefreshing(PullToRefreshView recyclerView) {
        startRefresh();
    }

    @Override
    public void onRefreshEnd(PullToRefreshView recyclerView) {
        if (!enabled) {
            return;
        }
        animateReset();
    }

    @Override
    public synchronized void onRefreshDone(PullToRefreshView recyclerView) {
        if (!enabled || !refreshTriggered) {
            return;
        }

        enabled = true;
        // Replaces any pending reset and clears refreshTriggered after 300 ms, which stops
        // onProgressUpdate looping so the animation can end.
        removeCallbacks(resetRunnable);
        postDelayed(resetRunnable, 300);
    }

    Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            refreshTriggered = false;
        }
    };

    @Override
    public int getHeaderViewHeight() {
        return headerHeight;
    }

    /**
     * Called after the animation ends or is cancelled. It scrolls the list up, re-enables the
     * callbacks, then rewinds to frame 0 200 ms later.
     */
    protected void resetHeader() {
        if (parentView != null) {
            parentView.smoothScrollToTop();
        }
        enabled = true;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setFrame(0);
            }
        }, 200);
    }

    /**
     * Winds the frame back to 0 over a time proportional to the current frame: frame 16 gives
     * progress 0.5 and 150 ms, and frame 32 gives 300 ms. Math.max(1, 32) is always 32, the frame
     * count used throughout this class. A call while a reset is running is ignored.
     */
    public void animateReset() {
        if (isResetting) {
            return;
        }
        isResetting = true;

        int currentFrame = getFrame();
        float progress = currentFrame * 1.0f / Math.max(1, 32);
        long duration = (long) (progress * 300.0F);
        ValueAnimator animator = ValueAnimator.ofInt(currentFrame, 0).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setFrame((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                isResetting = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isResetting = false;
            }
        });
        animator.start();
    }

    /**
     * Resumes playback only when it is not already running; any error from the animation is
     * printed and not rethrown.
     */
    protected void startRefresh() {
        refreshTriggered = true;
        try {
            if (!this.isAnimating()) {
                this.resumeAnimation();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            enableMergePathsForKitKatAndAbove(true);
        }
        setAnimation(animationPath);
        addAnimatorListener(new AnimatorListenerAdapter() {
            public void onAnimationCancel(Animator animation) {
                resetHeader();
            }

            // Waits 300 ms after the end before resetHeader, so the last frame stays visible
            // meanwhile.
            public void onAnimationEnd(Animator animation) {
                postDelayed(new Runnable() {
                    public void run() {
                        resetHeader();
                    }
                }, 300);
            }
        });
        addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    onProgressUpdate((Float)animation.getAnimatedValue());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        setFrame(0);
    }

    /**
     * The reverse of animateReset: it moves from the current frame to 32 in (1 - frame/32) × 300
     * ms, so frame 8 takes 225 ms. It returns at once if the frame is already at 32 or an earlier
     * call is still running.
     */
    protected void animateToFull() {
        if (isRestoring) {
            return;
        }

        if (getFrame() >= 32) {
            return;
        }
        isRestoring = true;

        int currentFrame = getFrame();
        float progress = 1.0F - currentFrame * 1.0F / Math.max(1, 32);
        long duration = (long)(progress * 300.0F);
        ValueAnimator animator = ValueAnimator.ofInt(new int[]{currentFrame, 32}).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setFrame((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                isRestoring = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isRestoring = false;
            }
        });
        animator.start();
    }

    /**
     * While refreshTriggered is set, once the rounded progress reaches 0.985 it seeks back to
     * frame 32 and resumes. Playback therefore cycles from frame 32 to just before the end until
     * resetRunnable clears the flag.
     */
    private void onProgressUpdate(float progress) {
        if (!refreshTriggered) {
            return;
        }

        try {
            if (ViewMeasureHelper.roundTo(progress, 2) >= 0.985f) {
                pauseAnimation();
                setFrame(32);
                resumeAnimation();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setLastUpdated(Date lastUpdated) {
        // do nothing
    }
}
