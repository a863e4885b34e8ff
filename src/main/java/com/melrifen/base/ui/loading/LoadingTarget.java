/*
 * Accepts listeners for loading-state changes, reusing LoadingHelp's listener type.
 */
package com.melrifen.base.ui.loading;

/**
 * 可以切换加载状态、并通知状态变化的对象
 */
public interface LoadingTarget {

    void addListener(Listener listener);

    /**
     * 状态切换监听
     */
    interface Listener extends LoadingHelp.Listener {
    }
}
