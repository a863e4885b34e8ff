/*
 * Image view that clips its drawn content to a rectangle whose two top corners are rounded and
 * whose bottom corners stay square. The radius starts at zero, so nothing is rounded until
 * setTopRoundCorners is called.
 */
package com.melrifen.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class TopRoundedImageView extends AppCompatImageView {

    private float radius = 0f;
    private Path path = new Path();
    private RectF rect = new RectF();
    private float[] radii;

    public TopRoundedImageView(Context context) {
        this(context, null);
    }

    public TopRoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopRoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The array holds x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners; only the first two pairs carry the radius.
        radii = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        rect.set(0, 0, width, height);
        path.reset();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        // The clip is set before super.onDraw, so only the content that onDraw paints is cut to
        // the rounded shape.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    public void setTopRoundCorners(float radiusPx) {
        radius = radiusPx;
        // For example, 12px gives {12,12,12,12,0,0,0,0}. The new shape is used from the next
        // onDraw.
        radii = new float[]{radiusPx, radiusPx, radiusPx, radiusPx, 0, 0, 0, 0};
    }
}
