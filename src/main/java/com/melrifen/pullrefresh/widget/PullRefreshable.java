package com.melrifen.pullrefresh.widget;

/**
 * pull refreshable
 */
public interface PullRefreshable {
    /**
     * header and footer refresh are both idle
     *
     * @return boolean
     */
    boolean isRefreshIdle();

    /**
     * set up pull enabled
     *
     * @param pullable whether pulling is allowed
     */
    void setCanPull(boolean pullable);
}
