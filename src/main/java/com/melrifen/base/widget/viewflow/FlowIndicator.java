/*
 * Indicator contract: receives its ViewFlow, scroll offsets and page-switch notifications.
 */
package com.melrifen.base.widget.viewflow;

/**
 * ViewFlow 的指示器
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    void setViewFlow(ViewFlow view);

    /**
     * ViewFlow 横向滚动时回调
     */
    void onScrolled(int h, int v, int oldh, int oldv);
}
