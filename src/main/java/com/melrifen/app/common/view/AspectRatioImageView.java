/*
 * Sizes an image view to a fixed width-to-height ratio read from styled attributes. When only one
 * dimension is EXACTLY, onMeasure derives the other from it, then passes both as EXACTLY specs to
 * the image view's own measuring. If both are exact, the parent's sizes are kept. If neither is,
 * the ratio is not applied.
 */
package com.melrifen.app.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.melrifen.app.R;

/**
 * 按一定的比例设置宽高
 */
public final class AspectRatioImageView extends AppCompatImageView {
    /**
     * Width part of the ratio, read from styleable index 1 and defaulting to 1.
     */
    private final int ratioWidth;
    /**
     * Height part of the ratio, read from styleable index 0 and defaulting to 1.
     */
    private final int ratioHeight;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView);
        // Index 1 of the styleable array feeds the width and index 0 feeds the height; with both
        // attributes absent the ratio is 1:1, a square.
        ratioWidth = a.getInteger(1, 1);
        ratioHeight = a.getInteger(0, 1);
        // Returns the TypedArray to the pool, so every value must be read before this line.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width, height;
        // A fixed width takes precedence: the height follows from it unless the height is also
        // exact.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
            if (heightMode == MeasureSpec.EXACTLY) {
                height = heightSize;
            } else {
                // Example: width 300 with ratio 3:2 gives 300 / 3 * 2 = 200; the float math keeps
                // fractional quotients and the cast truncates toward zero.
                height = (int) (1.0f * widthSize / ratioWidth * ratioHeight);
            }
        } else {
            if (heightMode == MeasureSpec.EXACTLY) {
                height = heightSize;
                // Example: height 200 with ratio 3:2 gives 200 / 2 * 3 = 300.
                width = (int) (1.0f * heightSize / ratioHeight * ratioWidth);
            } else {
                // With neither dimension exact there is nothing to derive from, so normal image
                // measuring runs on the original specs.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
        }
        // Both sizes are passed as EXACTLY so the superclass keeps them instead of fitting them to
        // the drawable.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
