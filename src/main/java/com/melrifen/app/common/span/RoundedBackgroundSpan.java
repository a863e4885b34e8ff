/*
 * Replaces a text range with that text drawn at its own size over a rounded rectangle; the Builder
 * gathers the values and build() passes them to the package-private constructor. getSize fills the
 * shared bounds rectangle relative to the baseline, and draw then reads it, so draw depends on
 * getSize having run first. A positive stroke width draws an outline only. Zero or a negative
 * width fills the rectangle, and a negative width also permits an extra outline in outlineColor.
 */
package com.melrifen.app.common.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import androidx.annotation.ColorInt;
import android.text.style.ReplacementSpan;

public class RoundedBackgroundSpan extends ReplacementSpan {

    private final float strokeWidth;
    private final float strokeInset;
    /**
     * Written by getSize and read by draw; left stays 0, and top and bottom are offsets from the
     * baseline.
     */
    private final RectF bounds = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float horizontalPadding;
    private final float verticalPadding;
    private final int textColor;
    private final int textSize;
    private final int fixedWidth;
    private final int fixedHeight;
    private final int textBaselineOffset;
    private final int outlineColor;

    RoundedBackgroundSpan(@ColorInt int backgroundColor, float strokeWidth, int radius, int horizontalPadding, int verticalPadding, @ColorInt int textColor, int textSize, int fixedWidth, int fixedHeight, int textBaseLineOffset, int outlineColor) {
        this.strokeWidth = strokeWidth;
        this.horizontalPadding = horizontalPadding;
        this.verticalPadding = verticalPadding;
        this.textColor = textColor;
        this.textSize = textSize;
        this.fixedWidth = fixedWidth;
        this.fixedHeight = fixedHeight;
        // Half the stroke is inset so the stroke stays inside the bounds: strokeWidth 2 gives an
        // inset of 1, and a radius of 10 becomes 9. A negative width gives an inset of 0.
        strokeInset = Math.max(strokeWidth, 0) / 2;
        // The radius here comes from the Builder's height field.
        this.radius = radius - strokeInset;
        this.textBaselineOffset = textBaseLineOffset;
        this.outlineColor = outlineColor;
        if (this.strokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(this.strokeWidth);
        } else {
            paint.setStyle(Paint.Style.FILL);
        }
        paint.setColor(backgroundColor);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        float ascent = paint.ascent();
        float descent = paint.descent();
        float paddingV = verticalPadding;
        // fixedHeight overrides the padding: ascent -30, descent 8 and fixedHeight 24 give
        // paddingV (38 - 24) / 2 = 7, so top is -23 and bottom is 1, a box 24 high.
        if (fixedHeight > 0) {
            paddingV = (descent - ascent - fixedHeight) / 2F;
        }
        bounds.top = ascent + paddingV;
        bounds.bottom = descent - paddingV;
        // Widens the line's font metrics so the line is tall enough for the background box.
        if (fm != null) {
            paint.getFontMetricsInt(fm);
            fm.top = (int) Math.ceil(Math.min(bounds.top, fm.top));
            fm.bottom = (int) Math.ceil(Math.max(bounds.bottom, fm.bottom));
        }

        // The caller's paint is also used for the surrounding text, so its size and fake-bold
        // setting are saved here and restored after measuring at the span's own size.
        float originalSize = paint.getTextSize();
        boolean isFakeBold = paint.isFakeBoldText();
        paint.setTextSize(textSize);
        paint.setFakeBoldText(false);
        int right;
        if (fixedWidth > 0) {
            right = fixedWidth;
        } else {
            // Example: text measuring 40.3 with padding 6 gives ceil(52.3) = 53.
            right = (int) Math.ceil(paint.measureText(text, start, end) + 2 * horizontalPadding);
        }
        bounds.right = right;
        paint.setFakeBoldText(isFakeBold);
        paint.setTextSize(originalSize);
        return right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        bounds.inset(strokeInset, strokeInset);
        bounds.offset(x, y);
        canvas.drawRoundRect(bounds, radius, radius, this.paint);
        // The second outline pass runs only in fill mode with a strictly negative stroke width, a
        // non-zero outlineColor that differs from the fill; no stroke width was set on this paint
        // in that mode.
        if (strokeWidth < 0 && outlineColor != 0 && outlineColor != this.paint.getColor()) {
            int oldColor = this.paint.getColor();
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setColor(outlineColor);
            canvas.drawRoundRect(bounds, radius, radius, this.paint);
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(oldColor);
        }
        bounds.offset(-x, -y);
        bounds.inset(-strokeInset, -strokeInset);
        float horizontalPadding = this.horizontalPadding;
        float originalSize = paint.getTextSize();
        boolean isFakeBold = paint.isFakeBoldText();
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setFakeBoldText(false);
        // With a fixed width, the text is centred: the x becomes half the box width and the
        // alignment becomes CENTER.
        if (fixedWidth > 0) {
            horizontalPadding = (bounds.right - bounds.left) / 2.0f;
            paint.setTextAlign(Paint.Align.CENTER);
        }
        // The baseline is chosen to centre the text inside the box: top -23, bottom 1, ascent -20
        // and descent 5 give (1 - 5 - 3) / 2 = -3.5, so the text spans y-23.5..y+1.5 around the
        // box's centre y-11.
        canvas.drawText(text, start, end,
                x + horizontalPadding,
                y + (bounds.bottom - paint.descent() - (paint.ascent() - bounds.top)) / 2 + textBaselineOffset, paint);
        paint.setFakeBoldText(isFakeBold);
        paint.setTextSize(originalSize);
    }

    /**
     * Any field not set stays 0: strokeWidth 0 selects fill mode, and fixedWidth and fixedHeight
     * of 0 fall back to measured width and padding.
     */
    public static class Builder {
        private float strokeWidth;
        @ColorInt
        private int backgroundColor;
        private int height; // corner radius of the background
        private int horizontalPadding; // 文字到背景边缘的边距
        private int verticalPadding; // 文字到背景边缘的边距
        @ColorInt
        private int textColor;
        private int textSize;
        private int fixedWidth; // desired fixed width
        private int fixedHeight; // desired fixed height
        private int textBaselineOffset; // desired baseline offset of text
        private int outlineColor; // stroke width < 0 时有效

        public Builder setBackgroundColor(@ColorInt int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setStrokeWidth(float strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        // 文字到背景边缘的边距
        public Builder setHorizontalPadding(int horizontalPadding) {
            this.horizontalPadding = horizontalPadding;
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

        public Builder setFixedWidth(int fixedWidth) {
            this.fixedWidth = fixedWidth;
            return this;
        }

        public Builder setFixedHeight(int fixedHeight) {
            this.fixedHeight = fixedHeight;
            return this;
        }

        public Builder setTextBaselineOffset(int textBaselineOffset) {
            this.textBaselineOffset = textBaselineOffset;
            return this;
        }

        public Builder setOutlineColor(int outlineColor) {
            this.outlineColor = outlineColor;
            return this;
        }

        public RoundedBackgroundSpan build() {
            return new RoundedBackgroundSpan(backgroundColor, strokeWidth, height, horizontalPadding, verticalPadding, textColor, textSize, fixedWidth, fixedHeight, textBaselineOffset, outlineColor);
        }
    }
}
