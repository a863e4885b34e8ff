package com.melrifen.pullrefresh.widget;

/**
 * Implemented by views that can be pulled to refresh or load more.
 */
public interface PullableView {

    /**
     * 判断是否可以下拉
     */
    boolean canPull();

    /**
     * Sets whether dragging may move the header or footer.
     */
    void setCanPull(boolean isLock);
}
