/*
 * Draws a row of dots for a ViewFlow, one per real page as reported by the flow's getSideBuffer,
 * and fills the current page's dot with the active paint. The flow passes itself in through
 * setViewFlow when it is given this indicator, and then calls onSwitched on every selection.
 * onSwitched stores the position and triggers a redraw. Radius (3dp) and gap (6dp) scale with
 * screen density.
 */
package com.melrifen.base.widget.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewFlow 的圆点指示器：每个实际页面一个圆点，当前页为实心亮色
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private float spacing;
    private ViewFlow viewFlow;
    private int currentPosition;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 6 * density;
        inactivePaint.setColor(0x66FFFFFF);
        activePaint.setColor(Color.WHITE);
    }

    private int getCount() {
        // With no flow or a negative value there are zero dots, so onDraw draws nothing.
        return viewFlow != null ? Math.max(viewFlow.getSideBuffer(), 0) : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count <= 0) {
            return;
        }
        float circleSpan = 2 * radius + spacing;
        // Centres the row. With 3 dots, radius 3 and spacing 6, totalWidth = 18 + 12 = 30; in a
        // 100px view the centres fall at 38, 50 and 62 (circleSpan 12).
        float totalWidth = count * 2 * radius + (count - 1) * spacing;
        float left = (getWidth() - totalWidth) / 2 + radius;
        float cy = getHeight() / 2f;
        // The modulo maps large adapter positions to a dot: position 31 with 3 pages lights dot 1.
        int current = currentPosition % count;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * circleSpan, cy, radius, i == current ? activePaint : inactivePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // The +1 covers the truncation of the fractional dp sizes when cast to int.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(count - 1, 0) * spacing + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        viewFlow = view;
        requestLayout();
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        invalidate();
    }

    @Override
    public void onSwitched(View view, int position) {
        currentPosition = position;
        invalidate();
    }
}
