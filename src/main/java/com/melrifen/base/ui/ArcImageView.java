/*
 * Clips an image view's drawing so its top and sides stay straight and its bottom edge becomes a
 * quadratic curve. The curve depth comes from the arcHeight styled attribute, read once at
 * construction. The clip path is rebuilt from the current size on every draw, before the image
 * itself is painted.
 */
package com.melrifen.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.melrifen.base.R;

/**
 * Image view whose bottom edge is clipped to an arc.
 */
public class ArcImageView extends AppCompatImageView {

    /**
     * Curve depth in pixels, defaulting to 0; at 0 the control point sits on the bottom edge, so
     * the curve is a straight line and nothing is clipped.
     */
    private int arcHeight;

    private Path arcPath = new Path();
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public ArcImageView(Context context) {
        this(context, null);
    }

    public ArcImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.arc_image_view);
        arcHeight = a.getDimensionPixelSize(R.styleable.arc_image_view_arcHeight, 0);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path object is reused across draws, so it must be cleared first or each frame's
        // outline would be appended to the old ones.
        arcPath.reset();

        arcPath.moveTo(0, 0);
        arcPath.lineTo(0, getHeight() - arcHeight);
        // The sides stop arcHeight above the bottom and the control point lies arcHeight below it.
        // For example, with height 100 and arcHeight 20 the ends are at y=80 and the control point
        // at y=120, so the curve's midpoint is 0.25·80+0.5·120+0.25·80=100 and it just touches the
        // bottom edge at the centre.
        arcPath.quadTo(getWidth() / 2, getHeight() + arcHeight, getWidth(), getHeight() - arcHeight);
        arcPath.lineTo(getWidth(), 0);
        arcPath.close();
        canvas.setDrawFilter(drawFilter);
        canvas.clipPath(arcPath);
        super.onDraw(canvas);
    }
}
