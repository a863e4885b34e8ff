// Stand-in for MPAndroidChart's YAxis: only the axis side a data set belongs to.
package com.github.mikephil.charting.components;

public class YAxis {
    public enum AxisDependency {
        LEFT, RIGHT
    }
}
