// Stand-in for MPAndroidChart's IPieDataSet: what the pie chart reads from its data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public interface IPieDataSet {
    int getEntryCount();

    PieEntry getEntryForIndex(int index);

    int getColor(int index);

    String getLabel();

    float getSliceSpace();

    float getSelectionShift();

    boolean isHighlightEnabled();

    PieDataSet.ValuePosition getXValuePosition();

    PieDataSet.ValuePosition getYValuePosition();

    int getValueLineColor();

    float getValueLinePart1OffsetPercentage();

    float getValueLinePart1Length();

    float getValueLinePart2Length();

    YAxis.AxisDependency getAxisDependency();
}
