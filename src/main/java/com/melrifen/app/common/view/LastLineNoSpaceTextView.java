/*
 * Removes the gap below the last line of text from the measured height. After normal TextView
 * measuring, onMeasure subtracts the value from getLastLineSpace. That value is the distance from
 * the last line's baseline plus the font descent down to the bottom of the line's bounds. It is
 * only non-zero when the measured height equals the text layout's height.
 */
package com.melrifen.app.common.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 高度自适应的TextView，如果TextView最后一行有空行则高度减去空行高
 */
public class LastLineNoSpaceTextView extends AppCompatTextView {
    /**
     * Scratch rect that getLineBounds fills, reused so measuring allocates nothing.
     */
    private Rect lastLineBounds = new Rect();

    public LastLineNoSpaceTextView(Context context) {
        this(context, null);
    }

    public LastLineNoSpaceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LastLineNoSpaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 获取文本后部空白行的高度
     * @return 文本区域到View底部的高度（包括空行高度）
     */
    public int getLastLineSpace() {
        int lastLine = getLineCount() - 1;
        // With no lines there is nothing to trim.
        if (lastLine < 0) {
            return 0;
        }

        Layout layout = getLayout();
        int extraSpace = 0;
        // Returns the last line's baseline and fills lastLineBounds with that line's bounds in
        // view coordinates.
        int lineBottom = getLineBounds(lastLine, lastLineBounds);

        // The trim only applies when the view is exactly as tall as its text layout; any padding
        // or extra height makes the heights differ, and 0 is returned.
        if (getMeasuredHeight() == layout.getHeight()) {
            Paint.FontMetricsInt fm = layout.getPaint().getFontMetricsInt();
            int startY = lineBottom + fm.descent;
            // Example: baseline 40 and descent 8 give startY 48; with a bounds bottom of 54 the
            // extra space is 6.
            extraSpace = lastLineBounds.bottom - startY;
        }
        return extraSpace;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int extraSpace = getLastLineSpace();
        // Runs after super.onMeasure, so the layout that getLastLineSpace reads has already been
        // built for this width.
        int newHeight = getMeasuredHeight() - extraSpace;

        setMeasuredDimension(getMeasuredWidth(), newHeight);
    }
}
