// Stand-in for MPAndroidChart's PieChart: draws the slices of its PieData (starting at the
// rotation angle, growing with the Y animation), an optional hole, the entry labels and the
// formatted values (inside the slices or outside on value lines), a highlighted slice moved out,
// and, when enabled, the legend and description.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

public class PieChart extends PieRadarChartBase {
    private PieData mData;
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private float mHoleRadiusPercent = 50f;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private float mTransparentCircleRadiusPercent = 55f;
    private boolean mDrawEntryLabels = true;
    private boolean mUsePercentValues;
    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCircleBox = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(PieData data) {
        mData = data;
        mIndicesToHighlight = null;
        invalidate();
    }

    public PieData getData() {
        return mData;
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return mUsePercentValues;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    /** Hole radius, in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    /** Radius of the half-transparent ring around the hole, in percent of the pie radius. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    private boolean hasData() {
        return mData != null && mData.getDataSet() != null && mData.getDataSet().getEntryCount() > 0;
    }

    private boolean labelsOutside() {
        if (!hasData()) {
            return false;
        }
        IPieDataSet set = mData.getDataSet();
        return set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE
                || set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
    }

    @Override
    public float getRadius() {
        RectF content = mViewPortHandler.getContentRect();
        float radius = Math.min(content.width(), content.height()) / 2f;
        if (hasData()) {
            IPieDataSet set = mData.getDataSet();
            // The selection shift is taken off the radius here even when highlighting is disabled
            // on the data set; the library reserves that space only when the set has highlighting
            // enabled.
            radius -= dp(set.getSelectionShift());
            if (labelsOutside()) {
                radius /= 1f + set.getValueLinePart1Length() + set.getValueLinePart2Length() / 2f;
            }
        }
        return Math.max(0f, radius);
    }

    /** Sweep (degrees) of each slice at full animation phase. */
    private float[] sliceAngles() {
        IPieDataSet set = mData.getDataSet();
        float sum = mData.getYValueSum();
        float[] angles = new float[set.getEntryCount()];
        for (int i = 0; i < angles.length; i++) {
            angles[i] = sum <= 0f ? 0f : Math.abs(set.getEntryForIndex(i).getY()) / sum * 360f;
        }
        return angles;
    }

    @Override
    public int getIndexForAngle(float angle) {
        if (!hasData()) {
            return -1;
        }
        float a = ((angle - mRotationAngle) % 360f + 360f) % 360f;
        float[] angles = sliceAngles();
        float start = 0f;
        for (int i = 0; i < angles.length; i++) {
            start += angles[i];
            if (a < start) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight highlight) {
        int index = (int) highlight.getX();
        if (!hasData() || index < 0 || index >= mData.getDataSet().getEntryCount()) {
            return null;
        }
        return mData.getDataSet().getEntryForIndex(index);
    }

    private boolean isHighlighted(int index) {
        if (!valuesToHighlight()) {
            return false;
        }
        for (Highlight h : mIndicesToHighlight) {
            if ((int) h.getX() == index) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            if (mNoDataText != null && !mNoDataText.isEmpty()) {
                mTextPaint.setColor(Color.rgb(247, 189, 51));
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                mTextPaint.setTextSize(sp(12));
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            }
            return;
        }
        IPieDataSet set = mData.getDataSet();
        PointF center = getCenterOffsets();
        float radius = getRadius();
        float phase = mAnimator.getPhaseY();
        float[] angles = sliceAngles();

        float start = mRotationAngle;
        for (int i = 0; i < angles.length; i++) {
            float sweep = angles[i] * phase;
            if (sweep > 0f) {
                // A highlighted slice is moved out along its middle angle here; the library keeps
                // its centre and draws it with the outer radius enlarged by the selection shift
                // instead.
                float shift = set.isHighlightEnabled() && isHighlighted(i) ? dp(set.getSelectionShift()) : 0f;
                double mid = Math.toRadians(start + sweep / 2f);
                float cx = center.x + (float) Math.cos(mid) * shift;
                float cy = center.y + (float) Math.sin(mid) * shift;
                mCircleBox.set(cx - radius, cy - radius, cx + radius, cy + radius);
                mSlicePaint.setColor(set.getColor(i));
                // The slice space is used here as an angle in degrees, capped at half the sweep,
                // and trimmed from both ends of the arc; the library treats it as a gap width in
                // pixels at the rim.
                float space = Math.min(set.getSliceSpace(), sweep / 2f);
                canvas.drawArc(mCircleBox, start + space / 2f, sweep - space, true, mSlicePaint);
            }
            start += sweep;
        }

        if (mDrawHole) {
            if (mTransparentCircleRadiusPercent > mHoleRadiusPercent) {
                mSlicePaint.setColor(mTransparentCircleColor);
                mSlicePaint.setAlpha(mTransparentCircleAlpha);
                canvas.drawCircle(center.x, center.y, radius * mTransparentCircleRadiusPercent / 100f, mSlicePaint);
            }
            mSlicePaint.setColor(mHoleColor);
            canvas.drawCircle(center.x, center.y, radius * mHoleRadiusPercent / 100f, mSlicePaint);
        }

        drawLabels(canvas, set, center, radius, phase, angles);
        // The legend is painted over the chart area here, and the radius never leaves room for it;
        // the library first shrinks the content area to make space for a legend that is not drawn
        // inside.
        drawLegend(canvas, set);
        if (mDescription.isEnabled() && mDescription.getText() != null && !mDescription.getText().isEmpty()) {
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTextSize(sp(8));
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), getWidth() - dp(5), getHeight() - dp(5), mTextPaint);
        }
    }

    private void drawLabels(Canvas canvas, IPieDataSet set, PointF center, float radius, float phase, float[] angles) {
        boolean drawValues = mData.isDrawValuesEnabled();
        if (!drawValues && !mDrawEntryLabels) {
            return;
        }
        float sum = mData.getYValueSum();
        mTextPaint.setTextSize(sp(mData.getValueTextSize()));
        float lineHeight = mTextPaint.getFontSpacing();
        float start = mRotationAngle;
        for (int i = 0; i < angles.length; i++) {
            float sweep = angles[i] * phase;
            PieEntry entry = set.getEntryForIndex(i);
            double mid = Math.toRadians(start + sweep / 2f);
            start += sweep;
            float cos = (float) Math.cos(mid);
            float sin = (float) Math.sin(mid);
            float value = mUsePercentValues && sum > 0f ? entry.getY() / sum * 100f : entry.getY();
            String valueText = drawValues
                    ? mData.getValueFormatter().getFormattedValue(value, entry, 0, mViewPortHandler) : null;
            String label = mDrawEntryLabels ? entry.getLabel() : null;
            if (labelsOutside()) {
                float offset = radius * set.getValueLinePart1OffsetPercentage() / 100f;
                float part1 = radius * set.getValueLinePart1Length();
                float part2 = radius * set.getValueLinePart2Length();
                float x1 = center.x + offset * cos;
                float y1 = center.y + offset * sin;
                float x2 = center.x + (offset + part1) * cos;
                float y2 = center.y + (offset + part1) * sin;
                boolean right = cos >= 0;
                float x3 = right ? x2 + part2 : x2 - part2;
                mLinePaint.setColor(set.getValueLineColor());
                mLinePaint.setStrokeWidth(dp(1));
                canvas.drawLine(x1, y1, x2, y2, mLinePaint);
                canvas.drawLine(x2, y2, x3, y2, mLinePaint);
                mTextPaint.setTextAlign(right ? Paint.Align.LEFT : Paint.Align.RIGHT);
                float textX = right ? x3 + dp(2) : x3 - dp(2);
                drawTwoLines(canvas, label, valueText, textX, y2, lineHeight, set.getColor(i));
            } else {
                float r = mDrawHole ? radius * (1f + mHoleRadiusPercent / 100f) / 2f : radius * 0.6f;
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                drawTwoLines(canvas, label, valueText, center.x + r * cos, center.y + r * sin, lineHeight, Color.WHITE);
            }
        }
    }

    private void drawTwoLines(Canvas canvas, String label, String value, float x, float y, float lineHeight,
            int labelColor) {
        // With both texts the entry label goes above and the value below here; the library draws
        // the value at the anchor point and the entry label one line below it.
        if (label != null && value != null) {
            mTextPaint.setColor(labelColor);
            canvas.drawText(label, x, y - lineHeight * 0.2f, mTextPaint);
            mTextPaint.setColor(mData.getValueTextColor());
            canvas.drawText(value, x, y + lineHeight * 0.8f, mTextPaint);
        } else if (label != null || value != null) {
            mTextPaint.setColor(label != null ? labelColor : mData.getValueTextColor());
            canvas.drawText(label != null ? label : value, x, y + lineHeight * 0.3f, mTextPaint);
        }
    }

    private void drawLegend(Canvas canvas, IPieDataSet set) {
        if (!mLegend.isEnabled()) {
            return;
        }
        mTextPaint.setTextSize(sp(10));
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float box = dp(8);
        float gap = dp(6);
        float lineHeight = Math.max(box, mTextPaint.getFontSpacing());
        int count = set.getEntryCount();
        boolean vertical = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float[] widths = new float[count];
        float total = 0f;
        float widest = 0f;
        for (int i = 0; i < count; i++) {
            String label = set.getEntryForIndex(i).getLabel();
            widths[i] = box + gap + (label == null ? 0f : mTextPaint.measureText(label)) + gap;
            total += widths[i];
            widest = Math.max(widest, widths[i]);
        }
        float blockWidth = vertical ? widest : total;
        float blockHeight = vertical ? lineHeight * count : lineHeight;
        float x;
        switch (mLegend.getHorizontalAlignment()) {
            case RIGHT:
                x = getWidth() - blockWidth - dp(5);
                break;
            case CENTER:
                x = (getWidth() - blockWidth) / 2f;
                break;
            default:
                x = dp(5);
                break;
        }
        float y;
        switch (mLegend.getVerticalAlignment()) {
            case TOP:
                y = dp(5);
                break;
            case CENTER:
                y = (getHeight() - blockHeight) / 2f;
                break;
            default:
                y = getHeight() - blockHeight - dp(5);
                break;
        }
        for (int i = 0; i < count; i++) {
            mSlicePaint.setColor(set.getColor(i));
            canvas.drawRect(x, y + (lineHeight - box) / 2f, x + box, y + (lineHeight + box) / 2f, mSlicePaint);
            String label = set.getEntryForIndex(i).getLabel();
            if (label != null) {
                mTextPaint.setColor(Color.BLACK);
                canvas.drawText(label, x + box + gap, y + lineHeight * 0.8f, mTextPaint);
            }
            if (vertical) {
                y += lineHeight;
            } else {
                x += widths[i];
            }
        }
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
