/*
 * Lets the image view measure itself as usual, then overwrites the height with the measured width,
 * so the final size is always square whatever height the parent offered.
 */
package com.melrifen.app.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width from this pass is kept, so a measured width of 200 gives 200x200.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 使它的高度等于宽度
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

}
