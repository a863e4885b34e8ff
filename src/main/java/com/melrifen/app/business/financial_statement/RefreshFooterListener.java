/*
 * Pull-up handler for the financial list: each load-more gesture asks the activity to fetch again,
 * leaving pageIndex as the activity last set it.
 */
package com.melrifen.app.business.financial_statement;

import com.melrifen.pullrefresh.widget.PullToRefreshView;

/**
 * 上拉加载更多：pageIndex 已在上一页结果返回时加一
 */
class RefreshFooterListener implements PullToRefreshView.FooterRefreshListener {
    private final FinancialActivity activity;

    RefreshFooterListener(FinancialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore(PullToRefreshView view) {
        activity.loadFinancialList();
    }
}
