/*
 * Draws a line along the text baseline that is only as long as the measured text of each line it
 * covers, using its own stroke paint with the given color and width.
 */
package com.melrifen.app.common.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import androidx.annotation.ColorInt;
import androidx.annotation.Px;
import android.text.style.LineBackgroundSpan;

public class LineUnderlineSpan implements LineBackgroundSpan {

    private final Paint linePaint;

    public LineUnderlineSpan(@ColorInt int lineColor, @Px int lineWidth) {
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(lineColor);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(lineWidth);
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lineNumber) {
        // Measuring start..end with the line's own paint makes the underline stop where this
        // line's text ends, instead of running to the right edge.
        float width = paint.measureText(text, start, end);
        canvas.drawLine(left, baseline, left + width, baseline, linePaint);
    }
}
