// Stand-in for MPAndroidChart's PieDataSet: the slices of a pie and how they are drawn.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet implements IPieDataSet {

    public enum ValuePosition {
        INSIDE_SLICE, OUTSIDE_SLICE
    }

    private final List<PieEntry> entries;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();
    private float sliceSpace;
    private float selectionShift = 18f;
    private boolean highlightEnabled = true;
    private ValuePosition xValuePosition = ValuePosition.INSIDE_SLICE;
    private ValuePosition yValuePosition = ValuePosition.INSIDE_SLICE;
    private int valueLineColor = Color.BLACK;
    private float valueLinePart1OffsetPercentage = 75f;
    private float valueLinePart1Length = 0.3f;
    private float valueLinePart2Length = 0.4f;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<PieEntry>() : entries;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public PieEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public String getLabel() {
        return label;
    }

    /** Slice colours, reused in order when there are more slices. */
    public void setColors(int... colors) {
        this.colors.clear();
        for (int color : colors) {
            this.colors.add(color);
        }
    }

    @Override
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    /** Gap between slices, in dp. */
    public void setSliceSpace(float spaceDp) {
        // The clamped value is kept in dp as given, unlike the library, which converts it to
        // pixels before storing it.
        sliceSpace = Math.max(0f, Math.min(20f, spaceDp));
    }

    @Override
    public float getSliceSpace() {
        return sliceSpace;
    }

    /** How far (dp) a highlighted slice moves out. */
    public void setSelectionShift(float shiftDp) {
        // Stored in dp as given, unlike the library, which converts the shift to pixels.
        selectionShift = shiftDp;
    }

    @Override
    public float getSelectionShift() {
        return selectionShift;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    @Override
    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    public void setXValuePosition(ValuePosition position) {
        xValuePosition = position;
    }

    @Override
    public ValuePosition getXValuePosition() {
        return xValuePosition;
    }

    public void setYValuePosition(ValuePosition position) {
        yValuePosition = position;
    }

    @Override
    public ValuePosition getYValuePosition() {
        return yValuePosition;
    }

    public void setValueLineColor(int color) {
        valueLineColor = color;
    }

    @Override
    public int getValueLineColor() {
        return valueLineColor;
    }

    /** Where the label line starts, in percent of the radius. */
    public void setValueLinePart1OffsetPercentage(float percent) {
        valueLinePart1OffsetPercentage = percent;
    }

    @Override
    public float getValueLinePart1OffsetPercentage() {
        return valueLinePart1OffsetPercentage;
    }

    /** Length of the first (slanted) part of the label line, as a part of the radius. */
    public void setValueLinePart1Length(float length) {
        valueLinePart1Length = length;
    }

    @Override
    public float getValueLinePart1Length() {
        return valueLinePart1Length;
    }

    /** Length of the second (level) part of the label line, as a part of the radius. */
    public void setValueLinePart2Length(float length) {
        valueLinePart2Length = length;
    }

    @Override
    public float getValueLinePart2Length() {
        return valueLinePart2Length;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        // Always LEFT and never settable here; in the library the dependency is a settable field
        // that starts as LEFT.
        return YAxis.AxisDependency.LEFT;
    }
}
