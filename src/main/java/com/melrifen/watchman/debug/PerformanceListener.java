package com.melrifen.watchman.debug;

/**
 * 页面性能事件监听
 */
public interface PerformanceListener {

    /** 页面内容更新 */
    void onContentUpdated();

    /** 页面首次完整显示 */
    void onPageFinished();
}
