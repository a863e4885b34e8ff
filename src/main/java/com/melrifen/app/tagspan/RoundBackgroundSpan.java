/*
 * A text span that draws its characters inside a rounded-corner box, either outline-only or
 * filled, with its own text size and color. The layout calls getSize first, which measures the box
 * into the shared rect (top and bottom relative to the baseline, left at 0, right at the width)
 * and may enlarge the line's font metrics. draw then shifts that same rect to the drawing
 * position, paints the box and text, and shifts it back, so the rect stays ready for the next
 * call. Instances are made through Builder.
 */
package com.melrifen.app.tagspan;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

public class RoundBackgroundSpan extends ReplacementSpan {
    private final float strokeWidth;
    /**
     * Zero when the stroke width is zero or negative, so the box is only inset for a positive
     * outline.
     */
    private final float halfStrokeWidth;
    private final float radius;
    private final int paddingX;
    private final float paddingY;
    private final int textColor;
    private final int textSize;
    private final int width;
    private final int height;
    private final int baseline;

    private final int strokeColor;

    /**
     * Filled by getSize and reused by draw, so getSize must have run before draw.
     */
    private final RectF rect = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    RoundBackgroundSpan(@ColorInt int backgroundColor//背景颜色
            , float strokeWidth//边框
            , int radius//半径
            , int paddingX
            , int paddingY
            , @ColorInt int textColor
            , int textSize
            , int width
            , int height
            , int baseline
            , int strokeColor
    ) {
        this.strokeWidth = strokeWidth;
        this.paddingX = paddingX;
        this.paddingY = paddingY;
        this.textColor = textColor;
        this.textSize = textSize;
        this.width = width;
        this.height = height;
        this.halfStrokeWidth = Math.max(strokeWidth, 0) / 2;
        // Pulls the radius in by half the stroke so the outer edge of the stroke keeps the
        // requested curve, e.g. radius 8 with stroke 2 gives 7.
        this.radius = radius - halfStrokeWidth;//半径减
        this.baseline = baseline;
        this.strokeColor = strokeColor;
        // With a positive width, only an outline is drawn, in the background color.
        if (strokeWidth > 0) {//空心
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
        } else {
            paint.setStyle(Paint.Style.FILL);//实心
        }
        paint.setColor(backgroundColor);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, @NonNull Paint paint) {
        // Insetting by half the stroke keeps the whole outline inside the measured box, e.g.
        // stroke 2 shrinks each side by 1.
        rect.inset(halfStrokeWidth, halfStrokeWidth);//缩小rect尺寸
        // The rect is held relative to the baseline, so offsetting by x and the baseline y moves
        // it into place.
        rect.offset(x, y);
        canvas.drawRoundRect(rect, radius, radius, this.paint);

        // This extra outline runs only for a negative stroke width, where the paint fills; a
        // strokeColor of 0 or equal to the fill skips it.
        if (strokeWidth < 0) {//实心
            if (strokeColor != 0 && strokeColor != this.paint.getColor()) {//背景颜色与边框颜色不同
                int backgroundColor = this.paint.getColor();
                // The stroke width of this paint is never set on this path, so the outline uses
                // the paint's current width, and the fill style and color are restored afterward
                // for later draws.
                this.paint.setStyle(Paint.Style.STROKE);
                this.paint.setColor(strokeColor);
                canvas.drawRoundRect(rect, radius, radius, this.paint);
                this.paint.setStyle(Paint.Style.FILL);
                this.paint.setColor(backgroundColor);
            }
        }

        // Undoing the offset and inset is needed because getSize resets only top, bottom and
        // right, so without it the left edge would drift on every draw.
        rect.offset(-x, -y);
        rect.inset(-halfStrokeWidth, -halfStrokeWidth);//复原

        // The passed paint belongs to the surrounding text, so its size and fake-bold flag are
        // saved here and restored after drawing.
        float originTextSize = paint.getTextSize();
        boolean isFakeBold = paint.isFakeBoldText();

        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setFakeBoldText(false);
        float baseX = paddingX;
        if (width > 0) {//绘制背景时为全宽
            // With a fixed width the text is centered in the box instead of starting at paddingX.
            baseX = (rect.right - rect.left) / 2;//居中绘制
            paint.setTextAlign(Paint.Align.CENTER);
        }

        // The y term centers the text's ascent-to-descent span in the box, e.g. ascent -10,
        // descent 3, box -14 to 5 gives (5-3-4)/2 = -1, leaving 3 px above and below, and baseline
        // then adds a fixed shift.
        canvas.drawText(text, start, end,
                baseX + x,
                y + (rect.bottom - paint.descent() - (paint.ascent() - rect.top)) / 2 + baseline,
                paint);

        paint.setFakeBoldText(isFakeBold);
        paint.setTextSize(originTextSize);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        //上下扩展背景边距
        float ascent = paint.ascent();
        float descent = paint.descent();
        float vPadding = paddingY;
        if (height > 0) {//指定高度时居中对齐
            // With a fixed height the padding is derived so the box is exactly that tall and
            // centered, e.g. ascent -30, descent 8 and height 24 give padding 7, top -23 and
            // bottom 1.
            vPadding = (descent - ascent - height) / 2;
        }
        rect.top = ascent + vPadding;
        rect.bottom = descent - vPadding;

        if (fm != null) {//返回span高度, 与ReplacementSpan范围一致
            paint.getFontMetricsInt(fm);
            // The line's font metrics are widened to cover the box, so a box taller than the text
            // is not clipped by neighbouring lines.
            fm.top = (int) Math.ceil(Math.min(rect.top, fm.top));
            fm.bottom = (int) Math.ceil(Math.max(rect.bottom, fm.bottom));
        }

        float originTextSize = paint.getTextSize();
        boolean isFakeBold = paint.isFakeBoldText();
        // The width must be measured at the span's own text size, not the surrounding one.
        paint.setTextSize(textSize);//文字大小非比例变化时，需单独设置
        paint.setFakeBoldText(false);

        int w;
        if (width > 0) {//指定宽度
            w = width;
        } else {//默认为文字宽度
            // Measured text width plus padding on both sides, rounded up, e.g. 40.3 with padding 6
            // gives 53.
            w = (int) Math.ceil(paint.measureText(text, start, end) + paddingX * 2);
        }

        // Sets the box's right edge for draw; the left edge stays at 0.
        rect.right = w;

        paint.setFakeBoldText(isFakeBold);
        paint.setTextSize(originTextSize);

        return w;
    }

    /**
     * Every value starts at zero and is passed straight to the constructor by build, which this
     * package-private constructor makes the way to create spans from elsewhere.
     */
    public static class Builder {
        @ColorInt
        private int color;
        private float strokeWidth;
        private int radius;
        private int paddingX;
        private int paddingY;
        @ColorInt
        private int textColor;
        private int textSize;
        private int width;
        private int height;
        private int baseline;

        private int strokeColor;

        public Builder setColor(@ColorInt int color) {
            this.color = color;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setPaddingX(int paddingX) {
            this.paddingX = paddingX;
            return this;
        }

        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder setStrokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
            return this;
        }

        public Builder setTextColor(@ColorInt int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        /**
         * Positive gives an outline-only box, zero a plain fill, and negative a fill with an
         * optional outline in strokeColor.
         */
        public Builder setStrokeWidth(float strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public RoundBackgroundSpan build() {
            return new RoundBackgroundSpan(color,
                    strokeWidth,
                    radius,
                    paddingX,
                    paddingY, textColor, textSize, width, height, baseline, strokeColor);
        }
    }
}
