/*
 * Draws a fill, either a bitmap or a linear gradient, over the whole view with a circle cut out of
 * it. Attributes read at construction set the colors, gradient mode, bitmap use, circle radius and
 * horizontal position. onSizeChanged turns them into the circle's center and radius, the drawing
 * bounds and a fresh gradient, and onDraw composites the fill against the circle in an offscreen
 * layer.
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

public class TopArcView extends View {
    private Point center;
    //圆的半径
    private float radius;
    private Paint paint;

    private int startColor;
    private int endColor;
    //渐变模式
    private int gradientMode;
    private LinearGradient gradient;
    /**
     * Circle center's x as a fraction of the width.
     */
    private float ratio = 0.5f;

    private boolean useBitmap = true;
    private Bitmap bitmap;

    private RectF bounds = new RectF();

    private int radiusPx;
    private float radiusRatio;

    private PorterDuffXfermode xfermode;

    private int viewHeight;

    public TopArcView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        initPaint();
    }

    //通过xml配置，索引对应R.styleable.TopArcView中的属性
    private void readAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.TopArcView);
        startColor = ta.getColor(6, ResourceUtil.getColorRes(R.color.transparent));
        endColor = ta.getColor(1, ResourceUtil.getColorRes(R.color.transparent));
        gradientMode = ta.getInteger(2, 0);
        // Defaults to false when the attribute is absent, overriding the field's initial true.
        useBitmap = ta.getBoolean(5, false);
        radiusPx = ta.getDimensionPixelSize(3, 0);
        ratio = ta.getFloat(0, 0.5f);
        radiusRatio = ta.getFloat(4, 4f);
        ta.recycle();
    }

    private void initPaint() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        center = new Point();
        // SRC_OUT keeps the new source only where the destination is empty, so the fill shows
        // everywhere except inside the circle, and the circle itself is not kept.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //使用新图层
        int layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        // Drawn first and without an xfermode, because it is the destination that SRC_OUT cuts
        // against.
        canvas.drawCircle(center.x, center.y, radius, paint);
        paint.setXfermode(xfermode);
        if (useBitmap) {
            if (bitmap != null && !bitmap.isRecycled()) {
                // A null or recycled bitmap draws nothing, leaving only the white circle in the
                // layer.
                canvas.drawBitmap(bitmap, null, bounds, paint);
            }
        } else {
            paint.setShader(gradient);
            canvas.drawRect(bounds, paint);
        }
        // Reset so the next frame's circle is drawn without SRC_OUT or the gradient shader.
        paint.setXfermode(null);
        paint.setShader(null);
        canvas.restoreToCount(layerId);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getPaddingTop();
        viewHeight = getHeight();
        //左右的x坐标
        int left = 0;
        int right = getWidth();

        // Width 1080 with ratio 0.5 puts the center at x 540.
        center.x = Math.round(ratio * right);
        // With a pixel radius set, the radius comes from ViewUtils.computeRatio; otherwise it is
        // radiusRatio times the width. The center's y is then radiusPx minus the rounded-up
        // radius, so the circle's lowest point sits at most radiusPx below the top.
        if (radiusPx > 0) {
            radius = ViewUtils.computeRatio(radiusPx, center.x * 2);
        } else {
            // The default ratio 4 on a 1080px view gives radius 4320 and, with radiusPx 0, a
            // center at y -4320, so the circle only reaches y 0.
            radius = radiusRatio * right;
        }
        //圆在最上面
        center.y = radiusPx - (int) Math.ceil(radius);
        bounds.left = left;
        bounds.top = 0;
        bounds.right = right;
        bounds.bottom = viewHeight;
        // The gradient depends on the size, so it is rebuilt here; it is used only when useBitmap
        // is false.
        updateGradient(getWidth(), getHeight());
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Requests a redraw so the new bitmap is composited on the next frame.
        invalidate();
    }

    private void updateGradient(int width, int height) {
        switch (gradientMode) {
            case 1:
                // Mode 1 runs left to right along the vertical middle.
                gradient = new LinearGradient(0, height / 2, width, height / 2,
                        startColor, endColor, Shader.TileMode.MIRROR);
                break;
            case 2:
                // Mode 2 runs diagonally across a square of the larger side: on a 1080x300 view it
                // ends at (1080, 1080), below the view.
                int max = Math.max(width, height);
                gradient = new LinearGradient(0, 0, max, max,
                        startColor, endColor, Shader.TileMode.MIRROR);
                break;
            case 0:
            default:
                // Mode 0 and any unknown mode run top to bottom along the horizontal center;
                // MIRROR reflects the colors beyond either end.
                gradient = new LinearGradient(width / 2, 0, width / 2, height,
                        startColor, endColor, Shader.TileMode.MIRROR);
                break;
        }
    }
}
