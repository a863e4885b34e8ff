/*
 * A percent formatter whose label method returns the given label unchanged and ignores the entry,
 * index and viewport handler.
 */
package com.melrifen.app.business.user_home.pieview;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class PassThroughLabelFormatter extends PercentFormatter {

    public String formatLabel(String label, Entry entry, int index, ViewPortHandler handler) {
        return label;
    }
}
