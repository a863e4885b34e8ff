/*
 * Declares the single release() callback a page helper implements so its resources can be dropped.
 */
package com.melrifen.app.base.fragment;

/**
 * 页面销毁时释放其持有的资源
 */
public interface FragmentReleaser {
    void release();
}
