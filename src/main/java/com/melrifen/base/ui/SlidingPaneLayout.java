/*
 * A holder that cannot be instantiated; its only member is LayoutParams, a plain
 * MarginLayoutParams built from a width and a height.
 */
package com.melrifen.base.ui;

import android.view.ViewGroup;

/**
 * 标题栏右侧自定义 View 使用的布局参数（宽高与边距）
 */
public final class SlidingPaneLayout {

    private SlidingPaneLayout() {
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
