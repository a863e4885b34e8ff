/*
 * Footer for an XRefreshView list that inflates its own layout and switches between two child
 * views through setNoMoreState. Its refresh-state callbacks do nothing, it reports a height of 0
 * and that it is not showing, and show always makes it visible at full width. A tap on the
 * check-more text is passed to the OnCheckMoreListener supplied at construction.
 */
package com.melrifen.app.business.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.andview.refreshview.XRefreshView;
import com.melrifen.app.R;
import com.melrifen.base.util.ViewUtils;

public class SearchFootprintCustomFooter extends LinearLayout implements com.andview.refreshview.callback.IFooterCallBack,
        View.OnClickListener {

    private Context context;
    private View rootView;
    private View noMoreView;
    private View checkMoreView;
    private OnCheckMoreListener listener;

    public SearchFootprintCustomFooter(Context context, OnCheckMoreListener listener) {
        super(context);
        this.listener = listener;
        init(context);
    }

    /**
     * This constructor sets no listener, so taps on check-more have no effect.
     */
    public SearchFootprintCustomFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_search_footprint_footer_no_more, this);
        noMoreView = rootView.findViewById(R.id.v_no_more_data);
        checkMoreView = rootView.findViewById(R.id.v_check_more);
        rootView.findViewById(R.id.tv_check_more).setOnClickListener(this);
    }

    @Override
    public void onStateFinish(boolean onStateNormalMoveToY) {
    }

    @Override
    public void onStateReady() {
    }

    @Override
    public void onStateRefreshing() {
    }

    @Override
    public void onReleaseToLoadMore() {
    }

    @Override
    public void onStateComplete() {
    }

    @Override
    public void callWhenNotAutoLoadMore(XRefreshView xRefreshView) {
    }

    @Override
    public boolean isShowing() {
        // Always reports not showing, whatever show was last called with.
        return false;
    }

    /**
     * The flag is ignored; every call makes the footer visible and stretches it to the parent's
     * width when layout params are already set.
     */
    @Override
    public void show(boolean b) {
        rootView.setVisibility(VISIBLE);

        ViewGroup.LayoutParams lp = getLayoutParams();
        if (null != lp)
        {
            lp.width = LayoutParams.MATCH_PARENT;
            setLayoutParams(lp);
        }
    }

    @Override
    public int getFooterHeight() {
        // Reports zero height to the refresh view regardless of the inflated layout.
        return 0;
    }

    /**
     * true shows checkMoreView and hides noMoreView; false does the reverse.
     */
    public void setNoMoreState(boolean isNoMoreData) {
        ViewUtils.setVisibleOrGone(noMoreView, !isNoMoreData);
        ViewUtils.setVisibleOrGone(checkMoreView, isNoMoreData);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check_more:
                if (listener != null) {
                    listener.onCheckMoreClick();
                }
                break;
        }
    }

    public interface OnCheckMoreListener {
        public void onCheckMoreClick();
    }
}
