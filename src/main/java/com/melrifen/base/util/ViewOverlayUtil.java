/*
 * Adds an inflated layout on top of an activity's content as the last child of the window's decor
 * view, and removes it again from that same view.
 */
package com.melrifen.base.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public class ViewOverlayUtil {
    /**
     * 添加一个覆盖层到Activity上
     *
     * @param activity 依赖的Activity
     * @param layout   覆盖层布局文件id
     * @return View
     */
    public static ViewGroup attachLayout(Activity activity, int layout) {
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        // The root is passed only for layout parameters; the layout's own root must be a ViewGroup
        // for the cast to succeed.
        ViewGroup overlay = (ViewGroup) LayoutInflater.from(activity).inflate(layout, root, false);
        root.addView(overlay);
        return overlay;
    }

    /**
     * @param activity 依赖的Activity
     * @param overlay  覆盖层
     */
    public static void removeOverlay(Activity activity, ViewGroup overlay) {
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        root.removeView(overlay);
    }
}
