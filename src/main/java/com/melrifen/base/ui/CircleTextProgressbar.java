/*
 * Draws text inside a filled circle with an outline ring, plus a progress arc that starts at the
 * top and runs clockwise in proportion to a progress value of 0 to 100. Progress is either set
 * directly or stepped by progressChangeTask. start posts that task on the view's own message
 * queue, and the task reposts itself every timeMillis / 100 ms. Each step moves progress 1 up for
 * COUNT or 1 down for COUNT_BACK and reports each in-range value to the listener. The setters
 * invalidate, so the next draw uses the new values.
 */
package com.melrifen.base.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 圆形进度条，中间显示文字。可以手动设置进度，也可以按设置的时长自动计时。
 */
public class CircleTextProgressbar extends AppCompatTextView {

    /** 外部轮廓的颜色 */
    private int outLineColor = Color.BLACK;
    /** 外部轮廓的宽度 */
    private int outLineWidth = 2;
    /** 内部圆的颜色 */
    private ColorStateList inCircleColors = ColorStateList.valueOf(Color.TRANSPARENT);
    /**
     * The color of inCircleColors resolved for the current drawable state. It is cached here so
     * onDraw need not resolve it, and validateCircleColor refreshes it.
     */
    private int circleColor;
    /** 进度条的颜色 */
    private int progressLineColor = Color.BLUE;
    /** 进度条的宽度 */
    private int progressLineWidth = 8;

    /**
     * Reused by every onDraw, so drawing allocates no new objects.
     */
    private final Paint paint = new Paint();
    private final RectF arcRect = new RectF();
    private final Rect bounds = new Rect();

    private ProgressType progressType = ProgressType.COUNT_BACK;
    /** 计时总时长，毫秒 */
    private long timeMillis = 3000;
    /** 进度，0 到 100 */
    private int progress = 100;

    /**
     * Passed back unchanged to the listener; it is 0 until setProgressListener is called.
     */
    private int listenerWhat = 0;
    private ProgressListener progressListener;

    public CircleTextProgressbar(Context context) {
        this(context, null);
    }

    public CircleTextProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleTextProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
        // With the default transparent list this resolves to transparent, so the inner circle is
        // invisible until setInCircleColor is called.
        circleColor = inCircleColors.getColorForState(getDrawableState(), Color.TRANSPARENT);
    }

    public void setOutLineColor(int outLineColor) {
        this.outLineColor = outLineColor;
        invalidate();
    }

    public void setOutLineWidth(int outLineWidth) {
        this.outLineWidth = outLineWidth;
        invalidate();
    }

    public void setInCircleColor(int inCircleColor) {
        this.inCircleColors = ColorStateList.valueOf(inCircleColor);
        validateCircleColor();
        invalidate();
    }

    public void setProgressColor(int progressLineColor) {
        this.progressLineColor = progressLineColor;
        invalidate();
    }

    public void setProgressLineWidth(int progressLineWidth) {
        this.progressLineWidth = progressLineWidth;
        invalidate();
    }

    public void setProgressType(ProgressType progressType) {
        this.progressType = progressType;
        // Only the value is reset, to 0 for COUNT or 100 for COUNT_BACK; a running task keeps
        // going and steps in the new direction from there.
        resetProgress();
        invalidate();
    }

    /**
     * 自动计时的总时长，毫秒
     */
    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
        // A running count reads the new value when it posts its next step.
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, so 150 becomes 100 and -5 becomes 0; a running count is
        // not stopped.
        this.progress = validateProgress(progress);
        invalidate();
    }

    /**
     * 设置进度监听，what 在回调时原样传回，用来区分多个进度条
     */
    public void setProgressListener(int what, ProgressListener progressListener) {
        this.listenerWhat = what;
        this.progressListener = progressListener;
    }

    /**
     * 同 {@link #setProgressListener(int, ProgressListener)}
     */
    public void setCountdownProgressListener(int what, ProgressListener progressListener) {
        setProgressListener(what, progressListener);
    }

    /**
     * 开始计时：按 timeMillis 把进度从起点走到终点，每 1% 回调一次
     */
    public void start() {
        // Removing any queued step first keeps a second start from running two tasks at once.
        stop();
        resetProgress();
        // The first step runs later from the view's message queue, not now. That step already
        // moves one unit, so COUNT_BACK reports 99 first and never 100.
        post(progressChangeTask);
    }

    public void stop() {
        removeCallbacks(progressChangeTask);
    }

    private void resetProgress() {
        progress = progressType == ProgressType.COUNT ? 0 : 100;
    }

    private final Runnable progressChangeTask = new Runnable() {
        @Override
        public void run() {
            // Drops any other queued copy of this task, so only one chain of steps exists.
            removeCallbacks(this);
            switch (progressType) {
                case COUNT:
                    progress += 1;
                    break;
                case COUNT_BACK:
                    progress -= 1;
                    break;
                default:
                    break;
            }
            // Example with the default 3000 ms: COUNT_BACK reports 99 down to 0 with 30 ms between
            // steps. The next step makes -1, falls to the else branch and ends without reposting
            // or calling the listener.
            if (progress >= 0 && progress <= 100) {
                if (progressListener != null) {
                    progressListener.onProgress(listenerWhat, progress);
                }
                invalidate();
                // The delay uses integer division: below 100 ms it is 0, and 250 ms gives 2 ms per
                // step, so a full run can take less than timeMillis.
                postDelayed(progressChangeTask, timeMillis / 100);
            } else {
                // Puts the value back at the end it overshot. No invalidate is needed, because the
                // previous step already drew that end value.
                progress = validateProgress(progress);
            }
        }
    };

    private int validateProgress(int progress) {
        if (progress > 100) {
            progress = 100;
        } else if (progress < 0) {
            progress = 0;
        }
        return progress;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // A state change such as pressed may pick a different color from the list, so the color is
        // resolved again here.
        validateCircleColor();
    }

    private void validateCircleColor() {
        int circleColorTemp = inCircleColors.getColorForState(getDrawableState(), Color.TRANSPARENT);
        // Invalidates only when the resolved color changed, which avoids redraws on state changes
        // that keep the same color.
        if (circleColor != circleColorTemp) {
            circleColor = circleColorTemp;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 保持正方形
        int lineWidth = 4 * (outLineWidth + progressLineWidth);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int size = Math.max(width, height) + lineWidth;
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        getDrawingRect(bounds);

        // Uses the shorter side so both circles fit when the bounds are not square.
        int size = bounds.height() > bounds.width() ? bounds.width() : bounds.height();
        float outerRadius = size / 2f;

        // 内部的圆
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(circleColor);
        // The fill stops at the outline's inner edge: with size 140 its radius is 70 − 2 = 68.
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), outerRadius - outLineWidth, paint);

        // 外部轮廓
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outLineWidth);
        paint.setColor(outLineColor);
        // A stroke is centred on its radius, so radius 70 − 1 = 69 with width 2 covers 68 to 70,
        // and its outer edge meets the view edge.
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), outerRadius - outLineWidth / 2f, paint);

        // 文字
        super.onDraw(canvas);

        // 进度条
        paint.setColor(progressLineColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(progressLineWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Insetting by half the combined widths, 5 px by default, keeps the round-capped arc
        // inside the bounds.
        int deleteWidth = progressLineWidth + outLineWidth;
        arcRect.set(bounds.left + deleteWidth / 2f, bounds.top + deleteWidth / 2f,
                bounds.right - deleteWidth / 2f, bounds.bottom - deleteWidth / 2f);
        // An angle of -90 starts the arc at twelve o'clock. Progress 25 sweeps 360 × 25 / 100 = 90
        // degrees clockwise, and 0 draws nothing.
        canvas.drawArc(arcRect, -90, 360 * progress / 100f, false, paint);
    }

    /**
     * 进度类型
     */
    public enum ProgressType {
        /** 顺数进度条，从 0 到 100 */
        COUNT,
        /** 倒数进度条，从 100 到 0 */
        COUNT_BACK
    }

    /**
     * 进度监听
     */
    public interface ProgressListener {
        /**
         * what is the value given to setProgressListener, and progress is the in-range value just
         * reached; the call arrives on the UI thread from the posted task.
         */
        void onProgress(int what, int progress);
    }
}
