/*
 * Acts as a text view that reports itself focused at all times and ignores focus changes, so
 * focus-dependent behaviour such as marquee scrolling keeps running while other views hold real
 * focus.
 */
package com.melrifen.app.business.order_detail.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeTextView extends AppCompatTextView {
    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    /**
     * Skipping the superclass call keeps the view from reacting to focus loss.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // 忽略焦点变化，保持跑马灯滚动
    }
}
