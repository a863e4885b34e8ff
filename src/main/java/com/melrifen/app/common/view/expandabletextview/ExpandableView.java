/*
 * An ExpandableTextView folded to one line instead of six. Everything else, including the toggle
 * and the per-position state, is inherited.
 */
package com.melrifen.app.common.view.expandabletextview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * 只显示一行、点击“全文”展开的说明文字（如优惠券使用说明）
 */
public class ExpandableView extends ExpandableTextView {

    public ExpandableView(Context context) {
        this(context, null);
    }

    public ExpandableView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after the parent constructor, before any text is measured.
        setMaxCollapsedLines(1);
    }
}
