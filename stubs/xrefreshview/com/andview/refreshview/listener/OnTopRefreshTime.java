// Stand-in for XRefreshView's OnTopRefreshTime: lets the app say when its content is at the top,
// so a pull may start a refresh.
package com.andview.refreshview.listener;

public interface OnTopRefreshTime {
    boolean isTop();
}
