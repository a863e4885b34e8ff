/*
 * Clips a GridLayout's children to a rounded rectangle covering the whole view. dispatchDraw
 * rebuilds the clip path from the current size and the radii array before the children draw, and
 * the two setters replace that array.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.GridLayout;

public class RoundRectGridLayout extends GridLayout {

    /**
     * Reused on every draw so no path is allocated per frame.
     */
    private Path clipPath = new Path();
    private RectF rect = new RectF();
    /**
     * Eight values, an x and y radius per corner in the order top-left, top-right, bottom-right,
     * bottom-left; all zero by default, giving square corners.
     */
    private float[] radii = new float[8];

    public RoundRectGridLayout(Context context) {
        super(context);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 获取宽高
        int width = getWidth();
        int height = getHeight();

        rect.set(0, 0, width, height);

        clipPath.reset();
        clipPath.addRoundRect(rect, radii, Path.Direction.CW);

        // Only children are clipped; the layout's own background is drawn before dispatchDraw and
        // stays unclipped.
        canvas.clipPath(clipPath);

        super.dispatchDraw(canvas);
    }

    public void setCornerRadius(float radius){
        // The new radii are used at the next draw.
        this.radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
    }

    public void setTopCornerRadius(float radius){
        // Rounds the top-left and top-right corners only; e.g. radius 8 gives {8,8,8,8,0,0,0,0}.
        this.radii = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
    }

    public RoundRectGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundRectGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
