/*
 * Abstract pie-chart renderer base that adds one helper for drawing a value label. The helper sets
 * the value paint's color and text size, then draws whatever text the formatter returns for the
 * label at the given point.
 */
package com.melrifen.app.business.user_home.pieview;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.melrifen.app.JXSGApplication;
import com.melrifen.base.util.AndroidUtils;

public abstract class BasePieRenderer extends DataRenderer {

    public BasePieRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
    }

    public void drawFormattedValue(Canvas c, PassThroughLabelFormatter formatter, String label, Entry entry, int entryIndex, float x, float y, int color) {
       mValuePaint.setColor(color);
        // The size is converted from 13sp to pixels on each call, replacing any size the paint
        // held before.
        mValuePaint.setTextSize(AndroidUtils.spToPx(JXSGApplication.getApplication(),13));
        c.drawText(formatter.formatLabel(label, entry, entryIndex, mViewPortHandler), x, y, mValuePaint);
    }

}
