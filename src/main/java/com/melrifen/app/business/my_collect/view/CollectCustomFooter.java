/*
 * Builds a footer for an XRefreshView whose body is one inflated layout holding a recommendation
 * list, a "check more" button and a content area. The constructors run initView, which inflates
 * into the footer itself and looks up the child views, and callers then set the button listener
 * and the background colour. Of the refresh callbacks, only getFooterHeight and onStateFinish do
 * anything; onStateFinish makes the footer visible at full width.
 */
package com.melrifen.app.business.my_collect.view;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.callback.IFooterCallBack;
import com.melrifen.app.R;

/**
 * Footer for the refresh view that always shows a "no more" block holding a recommendation list.
 * Most callbacks of IFooterCallBack are left empty, so load states never change how it looks.
 */
public class CollectCustomFooter extends LinearLayout implements IFooterCallBack {

    private RecyclerView recommendList;
    private OnClickListener moreClickListener;
    private View contentView;
    private View pullRefreshFooterNoMore;
    private View noMoreView;

    private Context context;

    /**
     * Both constructors inflate the layout and build the content that setRecommendBackground and
     * onStateFinish use.
     */
    public CollectCustomFooter(Context context) {
        super(context);
        initView(context);
    }

    public CollectCustomFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with this as root attaches the layout to the footer and returns the footer
        // itself, so noMoreView and this are the same view and lookups through it search the whole
        // footer.
        noMoreView = LayoutInflater.from(context).inflate(R.layout.layout_collect_footer_no_more, this);
        recommendList = noMoreView.findViewById(R.id.rv_recommend);
        noMoreView.findViewById(R.id.tv_check_more).setOnClickListener(moreClickListener);
        contentView = findViewById(R.id.v_content);
        pullRefreshFooterNoMore = findViewById(R.id.v_pull_refresh_footer_no_more);
        initRecommendList(recommendList);
        recommendList.setFocusableInTouchMode(false);
    }

    public void setMoreClickListener(OnClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
        // Replaces the button's click listener; passing null leaves the button with no listener.
        noMoreView.findViewById(R.id.tv_check_more).setOnClickListener(moreClickListener);
    }

    public void setRecommendBackground(int color) {
        contentView.setBackgroundColor(color);
    }

    @Override
    public void callWhenNotAutoLoadMore(XRefreshView xRefreshView) {

    }

    @Override
    public boolean isShowing() {
        // Always false, whatever state the refresh view is in.
        return false;
    }

    @Override
    public int getFooterHeight() {
        // The measured height, so 0 until the footer has been through a measure pass.
        return getMeasuredHeight();
    }

    @Override
    public void show(boolean hasMore) {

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
    public void onStateFinish(boolean hideFooter) {
        // Always show the footer content and stretch it to the full width
        noMoreView.setVisibility(VISIBLE);
        // Layout params stay null until the footer is added to a parent; in that case the width is
        // left as it is.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp !=null) {
            lp.width = LayoutParams.MATCH_PARENT;
            setLayoutParams(lp);
        }
    }

    /**
     * Empty hook, called once from initView with the inflated list while the footer is being
     * constructed.
     */
    public void initRecommendList(RecyclerView recommendList) {
    }

}
