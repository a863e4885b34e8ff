/*
 * Replaces the chart's default highlighter with PieChartHighlighter right after the base chart
 * sets itself up.
 */
package com.melrifen.app.business.user_home.pieview;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.PieChart;

/**
 * Pie chart of the savings page. A tap highlights the slice by its index through
 * PieChartHighlighter, whatever the distance of the touch from the slice.
 */
public class MyPieChart extends PieChart {

    public MyPieChart(Context context) {
        super(context);
    }

    public MyPieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        // Assigned after super.init(), so it replaces the highlighter that the base init creates;
        // every constructor goes through init.
        mHighlighter = new PieChartHighlighter(this);
    }
}
