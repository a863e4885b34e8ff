/*
 * A Lottie header that works with a PullRefreshHeaderPathView sibling, which draws a vertical line
 * as the user pulls. Once attached to the window it looks that sibling up, and if none is found it
 * replaces itself with a DefaultRefreshHeader. Pull callbacks pass the drag offset to the line,
 * and onRefreshing starts the line's loading animation. When that animation finishes, beginRefresh
 * plays the Lottie animation in a loop between progress 0.05 and 0.4. onRefreshDone ends the loop
 * after a delay so the animation plays to its end, and resetState then scrolls back up and
 * re-enables the header.
 */
package com.melrifen.pullrefresh.widget.header.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.airbnb.lottie.LottieAnimationView;
import com.melrifen.pullrefresh.R;
import com.melrifen.pullrefresh.widget.PullToRefreshView;
import com.melrifen.pullrefresh.widget.util.ViewMeasureHelper;
import com.melrifen.pullrefresh.widget.defaultheader.DefaultRefreshHeader;
import com.melrifen.pullrefresh.widget.defaultheader.RefreshHeader;

import java.util.Date;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class LottieRefreshHeaderView extends LottieAnimationView implements RefreshHeader {
    protected int headerHeight;
    private String animationPath                    = "lottie/pull_refresh_header.json";
    private PullToRefreshView parentView;
    protected PullRefreshHeaderPathView pathView;
    /**
     * Set by beginRefresh and cleared by resetRunnable. While it is set, onProgressUpdate keeps
     * looping the animation, and only then does onRefreshDone schedule the reset.
     */
    private boolean refreshTriggered                = false;
    /**
     * Cleared by onRefreshing and set again by resetState. While false, onPulling, onRefreshing
     * and onRefreshEnd return early.
     */
    protected boolean enabled                       = true;

    public LottieRefreshHeaderView(Context context) {
        super(context);
        init();
    }

    public LottieRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LottieRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // Unless a subclass or an earlier attach has already set headerHeight, the
        // pull_refresh_header_height dimension supplies it.
        if (this.headerHeight <= 0) {
            this.headerHeight = getResources().getDimensionPixelSize(R.dimen.pull_refresh_header_height);
        }
        setMinimumHeight(headerHeight);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        // A negative top margin equal to the height keeps the header above the first child until
        // it is pulled into view.
        lp.topMargin = -headerHeight;
        recyclerView.addView(this, 0, lp);
    }

    @Override
    public void reset() {
        ViewMeasureHelper.resetMeasure(this);
    }

    @Override
    public void onStateChanged(PullToRefreshView recyclerView, int status) {
        // do nothing
    }

    @Override
    public void onReleaseBack(PullToRefreshView recyclerView) {
        // do nothing
    }

    @Override
    public void onPulling(PullToRefreshView recyclerView, float distance, int change) {
        if (!enabled) {
            return;
        }
        ViewMeasureHelper.setActive(pathView, true);
        // Each pull rewinds the Lottie animation to progress 0 while the line follows the drag.
        setProgress(0.0f);
        if (pathView != null) {
            pathView.updateOffset(change);
        }
    }

    @Override
    public void onPullProgress(PullToRefreshView recyclerView, float distance, int change) {
        if (pathView != null) {
            pathView.updateOffset(change);
        }
    }

    @Override
    public void onPullReady(PullToRefreshView recyclerView, float distance, int change) {
        if (pathView != null) {
            pathView.updateOffset(change);
        }
    }

    @Override
    public boolean canRefresh(PullToRefreshView recyclerView) {
        return false;
    }

    @Override
    public void onRefreshing(PullToRefreshView recyclerView) {
        if (!enabled) {
            return;
        }

        enabled = false;
        setProgress(0.0f);
        ViewMeasureHelper.setActive(pathView, true);
        if (pathView != null) {
            // beginLoading receives headerHeight as its offset, so the path view takes its
            // full-pull loading branch.
            pathView.beginLoading(headerHeight);
        }
    }

    @Override
    public void onRefreshEnd(PullToRefreshView recyclerView) {
        if (!enabled) {
            return;
        }

        setProgress(0.0f);
        ViewMeasureHelper.setActive(pathView, true);
        if (pathView != null) {
            pathView.collapse();
        }
    }

    @Override
    public synchronized void onRefreshDone(PullToRefreshView recyclerView) {
        // Only a refresh that reached beginRefresh is finished here; any other call is ignored.
        if (!refreshTriggered) {
            return;
        }

        enabled = true;
        removeCallbacks(resetRunnable);
        // addBaseDelay adds 600 ms, so the reset runs 1100 ms after this call. Removing any
        // pending reset first keeps repeated calls from stacking.
        postDelayed(resetRunnable, PullRefreshHeaderPathView.addBaseDelay(500L));
    }

    /**
     * Ends the loop. With refreshTriggered false, onProgressUpdate stops rewinding, playback
     * resumes 100 ms later and runs to the end, and the line is redrawn at offset 0.
     */
    Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            refreshTriggered = false;
            scheduleAnimation();
            if (pathView != null) {
                pathView.updateOffset(0);
            }
        }
    };

    /**
     * Finds the path view among the refresh view's siblings by id. If the refresh view has no
     * parent or no such sibling, this header is replaced by a DefaultRefreshHeader. Otherwise the
     * line is deactivated, given the header height, and its loading-finished callback is routed to
     * beginRefresh.
     */
    protected void bindPathView() {
        if (parentView == null) {
            return;
        }

        ViewGroup parent = (ViewGroup) parentView.getParent();
        if (parent != null) {
            pathView = (PullRefreshHeaderPathView) parent.findViewById(R.id.v_refresh_path_view);
            if (pathView == null) {
                parentView.setPullToRefreshHeader(new DefaultRefreshHeader());
            } else if (pathView != null) {
                ViewMeasureHelper.setActive(pathView, false);
                pathView.setHeaderViewHeight(headerHeight);
                pathView.setListener(new PullRefreshHeaderPathView.OnLoadingListener() {
                    @Override
                    public void onLoadingFinished() {
                        beginRefresh();
                    }
                });
            }
        } else {
            parentView.setPullToRefreshHeader(new DefaultRefreshHeader());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Binding runs 300 ms after window attachment. parentView is set only by attach, and
        // bindPathView does nothing while it is null.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                bindPathView();
            }
        }, 300);
    }

    @Override
    public int getHeaderViewHeight() {
        return headerHeight;
    }

    /**
     * Run from the Lottie listener when the animation ends or is cancelled. It scrolls the list
     * up, re-enables the pull callbacks, rewinds to progress 0 and deactivates the line.
     */
    protected void resetState() {
        if (parentView != null) {
            parentView.smoothScrollToTop();
        }
        enabled = true;
        setProgress(0.0f);
        ViewMeasureHelper.setActive(pathView, false);
    }

    /**
     * Marks the refresh as triggered, then pauses, seeks to progress 0.05 and resumes, so playback
     * restarts from there.
     */
    protected void beginRefresh() {
        ViewMeasureHelper.setActive(pathView, false);
        refreshTriggered = true;
        pauseAnimation();
        setProgress(0.05f);
        resumeAnimation();
    }

    protected void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            enableMergePathsForKitKatAndAbove(true);
        }
        setAnimation(animationPath);
        addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
                resetState();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The 600 ms wait keeps the last frame on screen before resetState rewinds the
                // animation to 0.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetState();
                    }
                }, 600);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });
        addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Exceptions from the cast or the loop logic are printed and not passed back to
                // the animator.
                try {
                    onProgressUpdate((Float)animation.getAnimatedValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        setProgress(0.0f);
    }

    private void scheduleAnimation() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                resumeAnimation();
            }
        }, 100);
    }

    /**
     * Acts only while a refresh is triggered, the animation is running and its progress has
     * reached 0.4. It then seeks back to 0.05, so the stretch from 0.05 to 0.4 repeats until
     * resetRunnable clears refreshTriggered.
     */
    private synchronized void onProgressUpdate(float progress) {
        if (!refreshTriggered) {
            return;
        }
        if (!isAnimating()) {
            return;
        }

        if (getProgress() < 0.4f) {
            return;
        }

        try {
            if (ViewMeasureHelper.roundTo(progress, 2) >= 0.4f) {
                pauseAnimation();
                setProgress(0.05f);
                resumeAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLastUpdated(Date lastUpdated) {
        // do nothing
    }
}
