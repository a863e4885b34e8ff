// Stand-in for XRefreshView's IFooterCallBack (com.andview.refreshview.callback), the states a
// custom load-more footer is told about; XRefreshView is not served by any registry.
package com.andview.refreshview.callback;

import com.andview.refreshview.XRefreshView;

public interface IFooterCallBack {
    /** Called when the footer is attached while automatic load more is off. */
    void callWhenNotAutoLoadMore(XRefreshView xRefreshView);

    /** Idle footer, ready to load more. */
    void onStateReady();

    /** Loading more. */
    void onStateRefreshing();

    /** Pulled up far enough that releasing loads more (release-to-load mode). */
    void onReleaseToLoadMore();

    /** A load finished; hideFooter asks the footer to hide. */
    void onStateFinish(boolean hideFooter);

    /** Everything is loaded: no more data. */
    void onStateComplete();

    void show(boolean show);

    boolean isShowing();

    int getFooterHeight();
}
