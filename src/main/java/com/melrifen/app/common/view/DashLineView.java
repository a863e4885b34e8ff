/*
 * Draws one dashed line through the middle of the view's padded area. The line runs along
 * whichever side is longer and is as thick as the shorter side. The color comes from a styled
 * attribute, falling back to a color resource, and a dash pattern of 2dp on and 2dp off is set
 * once on the paint. setLineColor and setPathEffect can replace either later, and onDraw rebuilds
 * the one shared path on every pass.
 */
package com.melrifen.app.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.base.util.AndroidUtil;

public class DashLineView extends View {
    /**
     * Stroke paint reused across draws; onDraw resets its width every time to fit the current
     * size.
     */
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused path, cleared before each draw so segments from earlier passes don't pile up.
     */
    private final Path linePath = new Path();

    /**
     * Code-only constructor: skips all paint styling from the three-argument constructor, so the
     * paint keeps its default style and color and has no dash effect.
     */
    public DashLineView(Context context) {
        super(context);
    }

    public DashLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Default color, used when no attributes are given or index 0 is not set.
        int color = getResources().getColor(R.color.line_color2);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DashLineView);
            color = ta.getColor(0, color);
            ta.recycle();
        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(color);
        // 2dp in pixels serves as both dash and gap; phase 0 starts the pattern with a dash.
        int dpSize = AndroidUtil.dpToPxSystem(2.0F);
        linePaint.setPathEffect(new DashPathEffect(new float[] {dpSize, dpSize}, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Content size inside the padding; if the padding takes up the whole view, min is zero or
        // negative and nothing is drawn.
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int min = Math.min(width, height);
        if (min <= 0) {
            return;
        }
        linePath.reset();
        // Horizontal when wider than tall, otherwise vertical, so a square gets a vertical line.
        // Example: a 100x4 content area gives a 4px-thick line at paddingTop + 2, spanning the
        // full content width.
        if (width > height) {
            linePaint.setStrokeWidth(min);
            linePath.moveTo(getPaddingLeft(), getPaddingTop() + height / 2);
            linePath.lineTo(getPaddingLeft() + width, getPaddingTop() + height / 2);
        } else {
            linePaint.setStrokeWidth(min);
            // width / 2 truncates, so with an odd width the line sits half a pixel left of the
            // true centre.
            linePath.moveTo(getPaddingLeft() + width / 2, getPaddingTop());
            linePath.lineTo(getPaddingLeft() + width / 2, getPaddingTop() + height);
        }
        canvas.drawPath(linePath, linePaint);
    }

    public void setLineColor(@ColorInt int color) {
        // Only the paint changes here; nothing invalidates the view, so the new color appears on
        // the next draw.
        linePaint.setColor(color);
    }

    public void setPathEffect(PathEffect pathEffect) {
        // Replaces the default 2dp dash effect; passing null makes the paint draw a solid line.
        linePaint.setPathEffect(pathEffect);
    }
}
