/*
 * Keeps the older name ViewUtil over ViewUtils and adds one-call setup for a GridView.
 */
package com.melrifen.base.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;

/**
 * ViewUtils 的旧名字
 */
public class ViewUtil extends ViewUtils {

    /**
     * 去掉 GridView 的点击背景和滚动到边缘的发光
     */
    public static void initGridView(GridView gridView) {
        if (gridView == null) {
            return;
        }
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The edge glow is removed by the inherited disableOverScroll.
        disableOverScroll(gridView);
    }
}
