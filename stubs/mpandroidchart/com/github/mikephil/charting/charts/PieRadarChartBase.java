// Stand-in for MPAndroidChart's PieRadarChartBase: the round-chart base (pie): rotation, offsets,
// legend, description, tap highlighting and the Y animation.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.highlight.IHighlighter;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class PieRadarChartBase extends View {
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected IHighlighter mHighlighter;
    protected Highlight[] mIndicesToHighlight;
    protected OnChartValueSelectedListener mSelectionListener;
    protected Description mDescription;
    protected Legend mLegend;
    protected String mNoDataText = "No chart data available.";
    protected float mRotationAngle = 270f;
    protected boolean mRotateEnabled = true;
    protected boolean mHighLightPerTapEnabled = true;
    protected float mDragDecelerationFrictionCoef = 0.9f;
    private float mExtraLeftOffset;
    private float mExtraTopOffset;
    private float mExtraRightOffset;
    private float mExtraBottomOffset;

    public PieRadarChartBase(Context context) {
        super(context);
        init();
    }

    public PieRadarChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PieRadarChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /** Sets up the chart's parts; called once by every constructor. */
    protected void init() {
        mAnimator = new ChartAnimator(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                postInvalidate();
            }
        });
        mViewPortHandler = new ViewPortHandler();
        mDescription = new Description();
        mLegend = new Legend();
    }

    /** The entry a tap at this angle (degrees, chart's rotation included) falls on, or -1. */
    public abstract int getIndexForAngle(float angle);

    public abstract float getRadius();

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
        mViewPortHandler.restrainViewPort(dp(mExtraLeftOffset), dp(mExtraTopOffset), dp(mExtraRightOffset),
                dp(mExtraBottomOffset));
    }

    /** Extra space (dp) around the chart's content. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeftOffset = left;
        mExtraTopOffset = top;
        mExtraRightOffset = right;
        mExtraBottomOffset = bottom;
        mViewPortHandler.restrainViewPort(dp(left), dp(top), dp(right), dp(bottom));
        invalidate();
    }

    public PointF getCenterOffsets() {
        RectF content = mViewPortHandler.getContentRect();
        return new PointF(content.centerX(), content.centerY());
    }

    public float distanceToCenter(float x, float y) {
        PointF c = getCenterOffsets();
        return (float) Math.hypot(x - c.x, y - c.y);
    }

    /** Angle (0..360, clockwise from 3 o'clock) of a point around the centre. */
    public float getAngleForPoint(float x, float y) {
        PointF c = getCenterOffsets();
        double angle = Math.toDegrees(Math.atan2(y - c.y, x - c.x));
        if (angle < 0) {
            angle += 360;
        }
        return (float) angle;
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = ((angle % 360f) + 360f) % 360f;
        invalidate();
    }

    public float getRotationAngle() {
        return mRotationAngle;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotateEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighLightPerTapEnabled = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = Math.max(0f, Math.min(0.999f, coef));
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        mAnimator.animateY(durationMillis, easing);
    }

    /** Highlights these entries (null: none), without telling the listener. */
    public void highlightValues(Highlight[] highlights) {
        mIndicesToHighlight = highlights == null || highlights.length == 0 ? null : highlights;
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return mIndicesToHighlight;
    }

    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0;
    }

    protected abstract Entry getEntryForHighlight(Highlight highlight);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dragging never rotates the chart here, whatever setRotationEnabled or the friction
        // coefficient say; the library turns the pie with the finger and lets it coast to a stop.
        if (!mHighLightPerTapEnabled || mHighlighter == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return true;
        }
        Highlight h = mHighlighter.getHighlight(event.getX(), event.getY());
        if (h == null || (valuesToHighlight() && h.equalTo(mIndicesToHighlight[0]))) {
            highlightValues(null);
            if (mSelectionListener != null) {
                mSelectionListener.onNothingSelected();
            }
        } else {
            // Here the listener gets onValueSelected even when getEntryForHighlight returns null;
            // the library clears the highlight and calls onNothingSelected in that case.
            highlightValues(new Highlight[]{h});
            if (mSelectionListener != null) {
                mSelectionListener.onValueSelected(getEntryForHighlight(h), h);
            }
        }
        performClick();
        return true;
    }
}
