/*
 * Serves as the XRefreshView load-more footer, showing a fixed "no more data" layout rather than
 * loading progress. Its layout is inflated into itself at construction; of the callbacks the
 * library drives, only show and getFooterHeight act, making the footer visible at full parent
 * width and reporting its measured size.
 */
package com.melrifen.app.business.shoppingcart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.andview.refreshview.XRefreshView;
import com.melrifen.app.R;

/**
 * 用于处理购物车弹出没有更多数据的提示
 */

public class ShoppingCartCustomFooter extends LinearLayout implements com.andview.refreshview.callback.IFooterCallBack {
    private Context context;
    private View footerView;

    public ShoppingCartCustomFooter(Context context) {
        super(context);
        initView(context);
    }

    public ShoppingCartCustomFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Given this as root, inflate attaches the layout and returns this view, so footerView is
        // the footer itself rather than the inflated child.
        footerView = LayoutInflater.from(context).inflate(R.layout.layout_shopping_cart_footer_no_more, this);
    }

    @Override
    public void onStateReady() {

    }

    @Override
    public void callWhenNotAutoLoadMore(XRefreshView refreshView) {

    }

    @Override
    public void onStateFinish(boolean isComplete) {

    }

    @Override
    public void onStateRefreshing() {

    }

    @Override
    public void show(boolean noMoreData) {
        footerView.setVisibility(View.VISIBLE);
        // Params stay null until the footer has a parent; reassigning them through setLayoutParams
        // makes the new width take effect.
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.setLayoutParams(lp);
        }
    }

    @Override
    public void onReleaseToLoadMore() {

    }

    @Override
    public void onStateComplete() {

    }

    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public int getFooterHeight() {
        // Returns 0 until the footer has been measured.
        return getMeasuredHeight();
    }
}
