/*
 * Makes an inline drawable sit on the vertical middle of the surrounding text. getSize reports the
 * drawable's size to line layout and rewrites the font metrics so the line is exactly as tall as
 * the drawable, centred on the text's middle. draw then moves the canvas to that same middle
 * before drawing. Both methods read the drawable's bounds, so the bounds must be set before the
 * span is laid out.
 */
package com.melrifen.app.common.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * 图片与文字垂直居中对齐的 ImageSpan
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(@NonNull Drawable drawable) {
        super(drawable);
    }

    /**
     * Example: ascent -30, descent 10 and a 60px drawable give centerY -10, so ascent and top
     * become -40 and descent and bottom become 20.
     */
    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        android.graphics.Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            int fontHeight = fontMetrics.descent - fontMetrics.ascent;
            int drawableHeight = rect.bottom - rect.top;
            int centerY = fontMetrics.ascent + fontHeight / 2;
            fm.ascent = centerY - drawableHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drawableHeight / 2;
            fm.descent = fm.bottom;
        }
        return rect.right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // This is the same centre as in getSize, measured from baseline y. With ascent -30,
        // descent 10 and height 60, the drawable's top lands at y-40, matching the ascent reported
        // there.
        int transY = y + (fontMetrics.descent + fontMetrics.ascent) / 2
                - (drawable.getBounds().bottom - drawable.getBounds().top) / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
