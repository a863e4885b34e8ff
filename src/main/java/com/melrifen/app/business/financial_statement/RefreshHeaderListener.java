/*
 * Pull-down handler for the financial list: it rewinds the activity's pageIndex to 1, then
 * reloads.
 */
package com.melrifen.app.business.financial_statement;

import com.melrifen.pullrefresh.widget.PullToRefreshView;

/**
 * 下拉刷新：从第一页重新加载财务记录
 */
class RefreshHeaderListener implements PullToRefreshView.HeaderRefreshListener {
    private final FinancialActivity activity;

    RefreshHeaderListener(FinancialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshView view) {
        // This reset is the only thing that sets this listener apart from the footer listener,
        // which calls the same load without touching pageIndex.
        activity.pageIndex = 1;
        activity.loadFinancialList();
    }
}
