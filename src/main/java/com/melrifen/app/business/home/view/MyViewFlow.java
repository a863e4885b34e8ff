/*
 * A ViewFlow with public start and stop methods for automatic paging, each forwarding to
 * ViewFlow's own timer methods.
 */
package com.melrifen.app.business.home.view;

import android.content.Context;
import android.util.AttributeSet;

import com.melrifen.base.widget.viewflow.ViewFlow;

/**
 * 轮播广告：ViewFlow 加上自动播放的开关
 */
public class MyViewFlow extends ViewFlow {

    public MyViewFlow(Context context) {
        super(context);
    }

    public MyViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyViewFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 按 setTimeSpan 的间隔自动翻页
     */
    public void startAutoPlay() {
        startAutoFlowTimer();
    }

    /**
     * Ends automatic paging by stopping the ViewFlow timer.
     */
    public void stopAutoPlay() {
        stopAutoFlowTimer();
    }
}
