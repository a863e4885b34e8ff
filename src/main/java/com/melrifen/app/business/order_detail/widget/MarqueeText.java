/*
 * A TextView that always reports itself focused and ignores focus changes, so marquee scrolling
 * that depends on focus keeps running whether or not the view really holds focus.
 */
package com.melrifen.app.business.order_detail.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeText extends TextView {
    public MarqueeText(Context context) {
        super(context);
    }

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 始终视为已获取焦点，使跑马灯持续滚动
    @Override
    public boolean isFocused() {
        return true;
    }

    // 忽略焦点变化
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
    }
}
