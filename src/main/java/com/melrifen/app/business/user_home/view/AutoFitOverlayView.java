/*
 * Makes an overlay that is always as tall as the display and can shift itself upward so its top
 * lines up with the screen top rather than with its laid-out position. The window's visible frame
 * and the display height are captured once, by whichever of attach, measure or layout runs first,
 * and are never refreshed afterwards. The shift is applied after every layout pass while
 * autoFitScreenTop is true.
 */
package com.melrifen.app.business.user_home.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 用来当做小插件进行展示
 */

public class AutoFitOverlayView extends RelativeLayout {
    /**
     * Null until the first measureWindow call. Once set, it is never replaced.
     */
    private Rect visibleFrame;
    private int screenHeight;
    private boolean autoFitScreenTop = false;

    public AutoFitOverlayView(@NonNull Context context) {
        super(context);
    }
    /**
     * Called from attach, measure and layout because any of them may run first. Rotation or window
     * resizes after the first call are not picked up.
     */
    private void measureWindow() {
        // 仅测量一次
        if (null == visibleFrame) {
            visibleFrame = new Rect();
            getWindowVisibleDisplayFrame(visibleFrame);
            screenHeight = getResources().getDisplayMetrics().heightPixels;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        measureWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        measureWindow();
        // 使填充父窗口
        if (autoFitScreenTop && (getTop() + visibleFrame.top != 0)) {
            // 向上移动
            offsetTopAndBottom(-getTop() - visibleFrame.top);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureWindow();
        // Ignores the parent's height constraint and forces the cached display height. The width
        // spec passes through unchanged.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public AutoFitOverlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFitOverlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 是否自动调整界面跟屏幕顶部的间距
     */
    public void setAutoFitScreenTop(boolean autoFitScreenTop) {
        this.autoFitScreenTop = autoFitScreenTop;
    }
}
