/*
 * Static helpers for pull-to-refresh views: measuring a view before layout, detaching it from its
 * parent, switching between VISIBLE and GONE, rounding floats and converting dp with system
 * metrics. measure, reset and setVisible only forward to another method.
 */
package com.melrifen.pullrefresh.widget.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * 下拉刷新控件用到的测量与显示工具
 */
public class ViewMeasureHelper {

    /**
     * 按 View 自身的 LayoutParams 测量，宽度不限，高度为固定值时按固定值，否则不限。
     * 测量后可通过 getMeasuredHeight 获取高度。
     */
    public static void measureView(View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The parent spec is 0 (UNSPECIFIED, size 0), so MATCH_PARENT and WRAP_CONTENT widths come
        // out UNSPECIFIED, and only a fixed width becomes EXACTLY.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // Only a positive fixed height is forced. 0, MATCH_PARENT (-1) and WRAP_CONTENT (-2) all
        // measure unbounded, so the measured height is the content height.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * 同 {@link #measureView(View)}
     */
    public static void measure(View view) {
        measureView(view);
    }

    /**
     * 把 View 从父容器中移除，替换 header 时使用
     */
    public static void resetMeasure(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        // Only a ViewGroup parent can remove the view; a view with no parent is left as it is.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * 同 {@link #resetMeasure(View)}
     */
    public static void reset(View view) {
        resetMeasure(view);
    }

    /**
     * true 为 VISIBLE，false 为 GONE
     */
    public static void setActive(View view, boolean active) {
        if (view == null) {
            return;
        }
        int visibility = active ? View.VISIBLE : View.GONE;
        // INVISIBLE differs from both targets, so it is always replaced by VISIBLE or GONE.
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * 同 {@link #setActive(View, boolean)}
     */
    public static void setVisible(View view, boolean visible) {
        setActive(view, visible);
    }

    /**
     * 保留 scale 位小数（四舍五入），例如 roundTo(0.98456f, 2) 为 0.98f
     */
    public static float roundTo(float value, int scale) {
        float factor = (float) Math.pow(10, scale);
        // Example: 0.98456f at scale 2 gives factor 100, Math.round(98.456) = 98, and 98 / 100 =
        // 0.98f.
        return Math.round(value * factor) / factor;
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 10dp at density 2.75 gives 27.5 + 0.5, which becomes 28px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // A null context falls back to the system-wide resources.
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return resources.getDisplayMetrics().widthPixels;
    }
}
