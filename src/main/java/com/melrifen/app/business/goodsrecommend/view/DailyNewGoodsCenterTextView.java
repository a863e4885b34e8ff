/*
 * Wraps an inflated TextView with id tv_text, found in onFinishInflate, and forwards text and
 * color calls to it.
 */
package com.melrifen.app.business.goodsrecommend.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.R;

public class DailyNewGoodsCenterTextView extends LinearLayout {

    private TextView textView;

    public DailyNewGoodsCenterTextView(@NonNull Context context) {
        super(context);
    }

    public DailyNewGoodsCenterTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DailyNewGoodsCenterTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the child is never looked up, so textView stays null there.
        if (isInEditMode()) {
            return;
        }

        textView = findViewById(R.id.tv_text);
    }

    /**
     * Only works after inflation has set textView. A view built from code without that child would
     * fail here and in setTextColor.
     */
    public void setText(@Nullable CharSequence text) {
        textView.setText(text);
    }

    public void setTextColor(@ColorInt int color) {
        textView.setTextColor(color);
    }
}
