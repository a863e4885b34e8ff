// Stand-in for XRefreshView's IHeaderCallBack (com.andview.refreshview.callback), the states a
// custom pull-refresh header is told about; XRefreshView is not served by any registry.
package com.andview.refreshview.callback;

public interface IHeaderCallBack {
    /** Pulled less than the header height: releasing now would not refresh. */
    void onStateNormal();

    /** Pulled past the header height: releasing now starts a refresh. */
    void onStateReady();

    void onStateRefreshing();

    void onStateFinish(boolean success);

    /**
     * The header moved. headerMovePercent is the shown part of the header (1 = fully shown),
     * offsetY the shown height in px, deltaY the last move in px; released is true once when the
     * finger is lifted (the refresh view has then already decided whether it refreshes).
     */
    void onHeaderMove(double headerMovePercent, int offsetY, int deltaY, boolean released);

    void setRefreshTime(long lastRefreshTime);

    void hide();

    void show();

    int getHeaderHeight();
}
