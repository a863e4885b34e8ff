/*
 * Satisfies both the refresh-fragment base and the scrollable-view provider contract with no
 * behaviour of its own: it inflates no view, ignores refresh and load-more, supplies no adapter
 * and reports no scrollable view.
 */
package com.melrifen.app.business.my_collect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrifen.app.base.fragment.BaseRefreshFragment;
import com.melrifen.app.common.view.scrollablelayout.ScrollableHelper;

public class BaseScrollFragment extends BaseRefreshFragment implements ScrollableHelper.ScrollableViewProvider {
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void onRefresh(boolean b) {

    }

    @Override
    protected void onLoadMore(boolean b) {

    }

    @Override
    protected com.andview.refreshview.recyclerview.BaseRecyclerAdapter createAdapter() {
        return null;
    }

    /**
     * Returns null, so a caller of the provider contract gets no view to follow unless a subclass
     * overrides this.
     */
    @Override
    public View getScrollableView() {
        return null;
    }
}
