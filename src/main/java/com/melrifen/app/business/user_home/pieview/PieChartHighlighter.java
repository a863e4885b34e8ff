/*
 * Highlighter for MyPieChart that builds a highlight from the slice index alone, reading the y
 * value and axis side from the chart's single data set.
 */
package com.melrifen.app.business.user_home.pieview;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.highlight.PieRadarHighlighter;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

public class PieChartHighlighter extends PieRadarHighlighter<MyPieChart> {


    public PieChartHighlighter(MyPieChart chart) {
        super(chart);
    }

    @Override
    protected Highlight getClosestHighlight(int index, float x, float y) {
        IPieDataSet set =  mChart.getData().getDataSet();
        // The index becomes the highlight's x value, the touch point becomes its pixel position,
        // and the data set index is 0.
        return new Highlight(index, set.getEntryForIndex(index).getY(), x, y, 0, set.getAxisDependency());
    }
}
