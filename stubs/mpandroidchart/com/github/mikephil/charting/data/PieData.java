// Stand-in for MPAndroidChart's PieData: the data set of a pie and how its values are written.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

public class PieData {
    private IPieDataSet dataSet;
    private IValueFormatter valueFormatter = new PercentFormatter();
    private float valueTextSize = 13f;
    private int valueTextColor = 0xFF3F3F3F;
    private boolean drawValues = true;

    public PieData(IPieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public IPieDataSet getDataSet() {
        return dataSet;
    }

    public void setDataSet(IPieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    /** Sum of all slice values. */
    public float getYValueSum() {
        float sum = 0f;
        if (dataSet != null) {
            for (int i = 0; i < dataSet.getEntryCount(); i++) {
                // Adds absolute slice values, unlike MPAndroidChart, which adds the raw values:
                // slices 3 and -1 give 4 here but 2 there; a null data set gives 0.
                sum += Math.abs(dataSet.getEntryForIndex(i).getY());
            }
        }
        return sum;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        if (formatter != null) {
            valueFormatter = formatter;
        }
    }

    public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** Value text size, in sp. */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }
}
