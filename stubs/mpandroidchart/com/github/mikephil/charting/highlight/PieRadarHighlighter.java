// Stand-in for MPAndroidChart's PieRadarHighlighter: finds the slice at a touched point (null
// outside the pie) and lets the subclass make the Highlight for it.
package com.github.mikephil.charting.highlight;

import com.github.mikephil.charting.charts.PieRadarChartBase;

public abstract class PieRadarHighlighter<T extends PieRadarChartBase> implements IHighlighter {
    protected T mChart;

    public PieRadarHighlighter(T chart) {
        mChart = chart;
    }

    @Override
    public Highlight getHighlight(float x, float y) {
        float distance = mChart.distanceToCenter(x, y);
        if (distance > mChart.getRadius()) {
            return null;
        }
        float angle = mChart.getAngleForPoint(x, y);
        int index = mChart.getIndexForAngle(angle);
        // Only negative indexes are refused; the library also refuses indexes past the entry
        // count.
        if (index < 0) {
            return null;
        }
        return getClosestHighlight(index, x, y);
    }

    protected abstract Highlight getClosestHighlight(int index, float x, float y);
}
