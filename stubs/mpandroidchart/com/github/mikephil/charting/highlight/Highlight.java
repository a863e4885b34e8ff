// Stand-in for MPAndroidChart's Highlight: which entry is highlighted, and where it was touched.
package com.github.mikephil.charting.highlight;

import com.github.mikephil.charting.components.YAxis;

public class Highlight {
    private final float x;
    private final float y;
    private final float xPx;
    private final float yPx;
    private final int dataSetIndex;
    private final YAxis.AxisDependency axis;

    public Highlight(float x, float y, int dataSetIndex) {
        this(x, y, Float.NaN, Float.NaN, dataSetIndex, YAxis.AxisDependency.LEFT);
    }

    public Highlight(float x, float y, float xPx, float yPx, int dataSetIndex, YAxis.AxisDependency axis) {
        this.x = x;
        this.y = y;
        this.xPx = xPx;
        this.yPx = yPx;
        this.dataSetIndex = dataSetIndex;
        this.axis = axis;
    }

    /** For a pie: the index of the slice. */
    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getXPx() {
        return xPx;
    }

    public float getYPx() {
        return yPx;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    public YAxis.AxisDependency getAxis() {
        return axis;
    }

    public boolean equalTo(Highlight h) {
        // Compares only data set index and x, while MPAndroidChart also compares stack index and
        // data index.
        return h != null && dataSetIndex == h.dataSetIndex && x == h.x;
    }
}
