/*
 * Draws each character of a header string spread across the view's width, on top of whatever the
 * TextView itself draws. setHeaderText splits the string into one-character strings and measures
 * the glyph size with a paint built from the current text color and the dp size from
 * setHeaderTextSizeDp. onDraw re-reads the view size, then puts the first character at the left
 * edge, centers the middle ones in equal slots, and places the last one near the right edge.
 */
package com.melrifen.app.business.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melrifen.base.util.AndroidUtil;

public class CommonListHeaderTextView extends TextView {
    private int textSize = 15;
    //TextView的宽度
    private int viewWidth;
    //TextView的高度，如果是多行的话实际上是几行的高度
    private int viewHeight;
    //单个文字的宽度
    private float charWidth;
    //单个文字的高度
    private float charHeight;
    /**
     * Null until setHeaderText runs; drawChars does not reach it before then because charCount is
     * still 0.
     */
    private Paint paint;
    //文字总数
    private int charCount;
    //单个文字列表
    private String[] chars;

    public CommonListHeaderTextView(Context context) {
        this(context, null);
    }

    public CommonListHeaderTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonListHeaderTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayoutSize();
    }

    private void drawChars(Canvas canvas) {
        if (charCount == 0) {
            return;
        }
        //每个item会占有多少个宽度
        float itemWidth = viewWidth * 1.0f / (float) charCount;

        //绘制到TextView中间
        float y = (viewHeight - charHeight) / 2 + charHeight;
        // The baseline y centers the measured glyph height vertically: height 40 and charHeight 20
        // give y = 30.
        for (int i = 0; i < charCount; i++) {
            if (i == charCount - 1) {
                // Last character: the right edge of a glyph centered in the second-to-last slot,
                // pushed to viewWidth − charWidth when that is larger. Width 300, 4 chars,
                // charWidth 20: itemWidth 75, x = 150 + 37.5 + 10 = 197.5, and max with 280 gives
                // 280. A single character also takes this branch and lands at 280.
                float x = itemWidth * (charCount - 2) + itemWidth / 2f + charWidth / 2f;
                canvas.drawText(chars[i], Math.max(x, viewWidth - charWidth), y, paint);
            } else if (i == 0 || i == charCount - 1) {
                //默认为第一列的时候从0开始
                canvas.drawText(chars[i], itemWidth * i, y, paint);
            } else {
                //非第一列和最后一列的时候，需要计算居中的位置
                canvas.drawText(chars[i], (itemWidth * i + itemWidth / 2f - charWidth / 2f), y, paint);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Width and height are read at draw time, after layout; the read in the constructor
        // happens before layout, when both are still 0.
        initLayoutSize();
        drawChars(canvas);
    }

    public void setHeaderTextSizeDp(int textSize) {
        this.textSize = textSize;
    }

    private void initLayoutSize() {
        // Padding is cleared because the character positions are computed from the full view width
        // and height.
        setPadding(0, 0, 0, 0);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    /**
     * 初始化文字列表
     */
    public void setHeaderText(String text, String defaultText) {
        if(TextUtils.isEmpty(text)){
            // Empty or null text becomes two spaces, so two blank slots are laid out.
            text = " ".concat(" ");
        }
        paint = new Paint();
        paint.setColor(getCurrentTextColor());
        // textSize is in dp and is read only here, so setHeaderTextSizeDp takes effect on the next
        // setHeaderText.
        paint.setTextSize(AndroidUtil.dpToPxSystem(textSize));

        // Width is taken from the first character of defaultText and height from the first
        // character of text; every slot reuses these single measurements.
        charCount = text.length();

        //字符宽度，由于宽度都是一样的，这里只计算第一个字的宽度就可以了
        charWidth = getCharBounds(defaultText).width();

        //字符高度，由于高度都是一样的，这里只计算第一个字的高度就可以了
        charHeight = getCharBounds(text).height();

        chars = new String[charCount];
        for (int i = 0; i < charCount; i++) {
            chars[i] = text.substring(i, i + 1);
        }
        invalidate();
    }

    public Rect getCharBounds(String text) {
        Rect bounds = new Rect();
        // Measures only the first character, so text must be non-empty.
        paint.getTextBounds(text, 0, 1, bounds);
        return bounds;
    }
}
