/*
 * Draws a view-sized fill clipped to a large circle whose lowest point touches the bottom edge,
 * which gives the view a curved bottom. The constructor reads the colors, gradient type, fill mode
 * and radius settings once. onSizeChanged then computes the circle's center and radius and
 * rebuilds the gradient. onDraw paints the circle into an offscreen layer and composites over it,
 * with SRC_IN, either the bitmap from setBitmap or the gradient, so the fill survives only where
 * the circle was drawn.
 */
package com.melrifen.app.business.home.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.base.util.ViewUtils;

/**
 * 圆弧
 *
 */

public class ArcView extends View {

    private Paint paint;
    private int startColor;
    private int endColor;
    private int gradientType;
    private LinearGradient gradient;
    private PorterDuffXfermode xfermode;

    private  int viewHeight;
    private float radius;
    private Point center;

    /**
     * Full view bounds, used as the destination for the bitmap or the gradient rectangle;
     * refreshed on each size change.
     */
    private RectF rect = new RectF();
    /** 最终的中心位置的比例 */
    private float centerRatio = 0.5f;
    /**
     * Radius as a multiple of the view width, used only when radiusPx is not positive; defaults to
     * 4 when the attribute is absent.
     */
    private float radiusRatio;
    /** 半径，优先级大于 radiusRatio */
    private int radiusPx;

    private Bitmap bitmap;
    /**
     * True fills the circle with the bitmap, false with the gradient; the attribute read replaces
     * this initializer and gives false when the attribute is absent.
     */
    private boolean drawBitmap = true;

    public ArcView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        initPaint();
    }

    private void initPaint() {
        // Renders in software so that the SRC_IN blend composites against the circle already drawn
        // in the saved layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint = new Paint();
        // The opaque white circle is the mask; it stays visible as plain white when drawBitmap is
        // true but no bitmap has been set.
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        center = new Point();
        this.xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An offscreen layer keeps the SRC_IN blend limited to what this view draws, instead of
        // blending with the content beneath it.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawCircle(center.x, center.y, radius, paint);
        // Set only after the circle so the circle itself is drawn normally; SRC_IN then keeps the
        // fill only where the circle's pixels are.
        paint.setXfermode(xfermode);
        if (drawBitmap) {
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, rect, paint);
            }
        } else {
            paint.setShader(gradient);
            canvas.drawRect(rect, paint);
            // Shader and xfermode are both cleared so that the next frame's circle is drawn as
            // plain white again.
            paint.setShader(null);
        }
        paint.setXfermode(null);
        canvas.restoreToCount(layer);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewHeight = getHeight();
        int width = getWidth();
        int centerX = Math.round(width * centerRatio);
        if(radiusPx > 0) {
            int diameter = centerX * 2;  //开口后的直径长度
            // With an explicit pixel radius, the radius comes from ViewUtils.computeRatio, given
            // that value and twice centerX.
            radius =  ViewUtils.computeRatio(radiusPx,diameter);
        } else {
            radius = width * radiusRatio;
        }

        rect.left = 0;
        rect.top = 0;
        rect.right = width;
        rect.bottom = viewHeight;
        center.x = centerX;
        // Placing the center one radius above the bottom makes the circle's lowest point touch the
        // bottom edge. Example: width 400 and radiusRatio 4 give radius 1600 and center (200, h −
        // 1600); at x = 0 the circle edge lies at h − 1600 + √(1600² − 200²) ≈ h − 12.6, so the
        // corners rise about 13 px.
        center.y = viewHeight - (int) Math.ceil(radius);
        updateGradient(getWidth(), getHeight());
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * 初始化属性
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray styledAttrs =  getContext().obtainStyledAttributes(attrs, R.styleable.ArcView);
        startColor = styledAttrs.getColor(6, ResourceUtil.getColorRes(R.color.transparent));
        endColor = styledAttrs.getColor(1, ResourceUtil.getColorRes(R.color.transparent));
        gradientType = styledAttrs.getInteger(2, 0);
        drawBitmap = styledAttrs.getBoolean(5, false);
        radiusPx = styledAttrs.getDimensionPixelSize(3, 0);
        centerRatio = styledAttrs.getFloat(0, 0.5f);
        radiusRatio = styledAttrs.getFloat(4, 4f);
        styledAttrs.recycle();
    }

    /**
     * Builds the fill for gradientType. Type 1 runs left to right across mid-height, type 2 runs
     * diagonally from the top-left over a square whose side is the larger dimension, and any other
     * value runs top to bottom. MIRROR repeats the gradient back and forth beyond its end points.
     */
    private void updateGradient(int width, int height) {
        switch (gradientType) {
            case 1:
                gradient = new LinearGradient(0, height / 2, width, height / 2,
                        startColor, endColor, Shader.TileMode.MIRROR);
                break;
            case 2:
                int side = Math.max(width, height);
                gradient = new LinearGradient(0, 0, side, side,
                        startColor, endColor, Shader.TileMode.MIRROR);
                break;
            case 0:
            default:
                gradient = new LinearGradient(width / 2, 0, width / 2, height,
                        startColor, endColor, Shader.TileMode.MIRROR);
                break;
        }
    }
}
