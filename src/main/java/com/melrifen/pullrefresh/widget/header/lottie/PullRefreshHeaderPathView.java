/*
 * Draws a single vertical line at the horizontal centre of the screen, used by
 * LottieRefreshHeaderView as a pull indicator. While pulling, updateOffset turns the drag into
 * pullProgress and the line grows down toward endY. beginLoading pushes pullProgress past 1 and
 * runs a 300 ms animation that shrinks the line to a short segment, then notifies the
 * OnLoadingListener. collapse animates pullProgress back to 0. setHeaderViewHeight must be called
 * first, since it sets the geometry and the divisor for the pull progress.
 */
package com.melrifen.pullrefresh.widget.header.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.melrifen.pullrefresh.widget.util.ViewMeasureHelper;

public class PullRefreshHeaderPathView extends View {
    private int screenWidth                 = 0;
    private float centerX                   = 0;

    /**
     * Length of the segment left after loading; together with lineTop it fixes baseY and endY.
     */
    private int segmentLength               = ViewMeasureHelper.dpToPx(10.0F);
    private int lineTop;
    private int lineColor                   = Color.parseColor("#666666");
    private float baseY;
    private float endY;

    private Paint pullPaint;
    private Paint loadingPaint;

    private int headerHeight                = 0;
    private float pullProgress              = 0.0f;

    private boolean isLoadingAnimating      = false;
    private boolean isCollapsing            = false;
    private float animatedFraction          = 0.0f;
    /**
     * Top edge drawn in the previous loading frame, kept so the top of the line only moves
     * downward.
     */
    private float lastDrawnY                = 0.0f;
    private int offset                      = 0;

    private OnLoadingListener listener;

    public OnLoadingListener getListener() {
        return listener;
    }

    public void setListener(OnLoadingListener listener) {
        this.listener = listener;
    }

    public PullRefreshHeaderPathView(Context context) {
        super(context);
    }

    public PullRefreshHeaderPathView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PullRefreshHeaderPathView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PullRefreshHeaderPathView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setHeaderViewHeight(int height) {
        this.headerHeight = height;
        this.lineTop = ViewMeasureHelper.dpToPx(2.0F);
        // Centres the segment in the header below a 2 dp top offset: with lineTop 4, height 100
        // and segment 20, baseY is 4 + 40 = 44 and endY is 64.
        this.baseY = lineTop + (headerHeight - segmentLength) / 2.0f;
        this.endY = baseY + segmentLength;
    }

    public void updateOffset(int offset) {
        this.offset = offset;
        // The absolute value treats both offset directions alike: 50 or -50 at height 100 both
        // give 0.5.
        pullProgress = Math.abs(offset * 1.0f / headerHeight);
        postInvalidate();
    }

    public void beginLoading(int offset) {
        this.offset = offset;
        // Any value above 1 selects the loading branch of drawPath.
        pullProgress = 1.01f;
        startLoadingAnimation();
    }

    /**
     * Clearing isLoadingAnimating sends drawPath to the static branch. pullProgress then falls to
     * 0 over pullProgress × 300 ms, so from 1.01 it takes about 303 ms and the line shrinks once
     * it drops to 1 and below. A call while a collapse is running is ignored.
     */
    public synchronized void collapse() {
        if (isCollapsing) {
            return;
        }
        isCollapsing = true;
        isLoadingAnimating = false;

        ValueAnimator animator = ValueAnimator.ofFloat(pullProgress, 0.0f).setDuration((long) (pullProgress * 300));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pullProgress = (float)animation.getAnimatedValue();
                postInvalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isCollapsing = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isCollapsing = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        // The x position of the line comes from the screen width, not the width of this view.
        screenWidth = ViewMeasureHelper.getScreenWidth(getContext());
        centerX = screenWidth / 2.0f;
        if (pullPaint == null) {
            pullPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            pullPaint.setStyle(Paint.Style.STROKE);
            pullPaint.setStrokeWidth(ViewMeasureHelper.dpToPx(2.0F));
            pullPaint.setColor(lineColor);

        }
        if (loadingPaint == null) {
            loadingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            loadingPaint.setStyle(Paint.Style.STROKE);
            loadingPaint.setStrokeWidth(ViewMeasureHelper.dpToPx(2.0F));
            loadingPaint.setColor(lineColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Views built in code skip onFinishInflate, so the paints are then created on the first
        // draw.
        if (pullPaint == null && !isInEditMode()) {
            onFinishInflate();
        }
        drawPath(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With the listener dropped on detach, a loading animation that ends afterwards notifies
        // nobody.
        listener = null;
    }

    private void drawPath(@NonNull Canvas canvas) {
        if (canvas == null) {
            return;
        }

        // Pull phase: the line runs from lineTop to pullProgress × endY, so at 0.5 with endY 64 it
        // reaches 32. At progress 0 both ends are 0 and nothing visible is drawn.
        if (pullProgress <= 1.0f) {
            float bottomY = pullProgress > 0 ? lineTop : 0;
            canvas.drawLine(centerX, bottomY, centerX, pullProgress * endY, pullPaint);
        } else {
            if (isLoadingAnimating) {
                // When loading started at exactly the header height, the top slides from 0 down to
                // baseY while the bottom stays at endY, leaving the segment. Otherwise both ends
                // scale with animatedFraction, and lastDrawnY keeps the top from rising.
                if (offset - headerHeight == 0) {
                    float topY = baseY * animatedFraction;
                    lastDrawnY = topY;
                    canvas.drawLine(centerX, topY, centerX, endY, loadingPaint);
                } else {
                    float topY = Math.max((offset - headerHeight + baseY) * animatedFraction, lastDrawnY);
                    lastDrawnY = topY;
                    canvas.drawLine(centerX, topY, centerX, (endY * animatedFraction), loadingPaint);
                }
            } else {
                // Above 1 with no loading animation, as at the start of collapse, the full line
                // from lineTop to endY is drawn.
                float bottomY = pullProgress > 0 ? lineTop : 0;
                canvas.drawLine(centerX, bottomY, centerX, endY, pullPaint);
            }

        }
    }

    /**
     * Ignored while loading is already animating. Each start resets animatedFraction and
     * lastDrawnY so drawing begins again from the top.
     */
    private synchronized void startLoadingAnimation() {
        if (isLoadingAnimating) {
            return;
        }
        isLoadingAnimating = true;
        isCollapsing = false;
        animatedFraction = 0.0f;
        lastDrawnY = 0.0f;

        int duration = 300;
        ValueAnimator animator;
        animator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedFraction = (float)animation.getAnimatedValue();
                postInvalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a normal end notifies the listener; a cancelled run just clears the flag.
                isLoadingAnimating = false;
                if (listener != null) {
                    listener.onLoadingFinished();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isLoadingAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    public interface OnLoadingListener {
        void onLoadingFinished();
    }

    /**
     * Adds a fixed 600 ms to the given delay, so 500 becomes 1100.
     */
    public static long addBaseDelay(long delay) {
        long baseDelay = 600L;
        delay += baseDelay;
        return delay;
    }
}
