/*
 * Load-more footer for XRefreshView that switches between a progress bar, a hint text and a "no
 * more data" view. init inflates the layout into this view, inflates the no-more stub with a
 * custom layout and hides the content area. The XRefreshView state callbacks then toggle
 * visibility: onStateRefreshing shows progress, onStateFinish shows the normal hint, and
 * onStateComplete shows the no-more view. The height is fixed from a dimension resource, and the
 * showing flag tracks the last show call.
 */
package com.melrifen.app.common.view.xrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.callback.IFooterCallBack;
import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtil;

public class XRefreshViewCustomFooter extends LinearLayout implements IFooterCallBack {
    private Context context;
    /**
     * footer view
     */
    private View contentView, progressBar, noMoreView;
    private TextView hintView;
    /**
     * 正显示?隐藏?
     */
    private boolean showing = true;
    /**
     * Set only when v_no_more_data is a ViewStub; otherwise setNoMoreTip has no effect.
     */
    private TextView noMoreTextView;

    public XRefreshViewCustomFooter(Context context) {
        super(context);
        init(context);
    }

    public XRefreshViewCustomFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // With a non-null root, inflate returns the root, so viewGroup is this footer and the
        // layout params below apply to it.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.xrefreshview_custom_footer, this);
        viewGroup.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentView = viewGroup.findViewById(R.id.xrefreshview_footer_content);
        progressBar = viewGroup.findViewById(R.id.xrefreshview_footer_progressbar);
        hintView = ((TextView) viewGroup.findViewById(R.id.xrefreshview_footer_hint_textview));
        View v_no_more_data = viewGroup.findViewById(R.id.v_no_more_data);
        noMoreView = v_no_more_data;
        // A view that is not a stub is used directly as the no-more view, without a text view
        // lookup.
        if (v_no_more_data instanceof ViewStub) {
            // inflate the "no more data" layout in place of the stub
            ((ViewStub) v_no_more_data).setLayoutResource(R.layout.layout_pull_refresh_footer_no_more);
            noMoreView = ((ViewStub) v_no_more_data).inflate();
            noMoreTextView = noMoreView.findViewById(R.id.tv_pull_refresh_footer_no_more);
        }
        // The content area stays hidden until the first refreshing or complete state.
        contentView.setVisibility(GONE);
    }

    public void setNoMoreTip(String noMoreTip) {
        if (noMoreTextView != null) {
            noMoreTextView.setText(noMoreTip);
        }
    }

    @Override
    public int getFooterHeight() {
        // The height is the same in every state, whatever is visible.
        return ResourceUtil.getDimen(R.dimen.pull_refresh_footer_no_more_height);
    }

    @Override
    public void onStateReady() {

    }

    @Override
    public void onStateRefreshing() {
        if (hintView != null) {
            hintView.setVisibility(GONE);
        }
        if (noMoreView != null) {
            noMoreView.setVisibility(GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(VISIBLE);
        }
        if (contentView != null) {
            contentView.setVisibility(VISIBLE);
        }
        // Marks the footer as showing; this is a no-op when showing is already true, which is its
        // initial value.
        show(true);
    }

    @Override
    public void onStateFinish(boolean success) {
        // contentView keeps its current visibility; only the hint, progress bar and no-more view
        // change.
        if (hintView != null) {
            hintView.setText(R.string.xrefreshview_footer_hint_normal);
            hintView.setVisibility(VISIBLE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
        if (noMoreView != null) {
            noMoreView.setVisibility(GONE);
        }
    }

    @Override
    public void onStateComplete() {
        if (hintView != null) {
            hintView.setVisibility(GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
        if (noMoreView != null) {
            // The complete state shows the no-more view together with the content area, with the
            // hint and progress bar hidden.
            noMoreView.setVisibility(VISIBLE);
        }
        if (contentView != null) {
            contentView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onReleaseToLoadMore() {
    }

    @Override
    public void callWhenNotAutoLoadMore(XRefreshView view) {
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    /**
     * 设置是否显示
     */
    @Override
    public void show(boolean isShow) {
        // Repeat calls with the same value return early, so the layout params are touched only
        // when the flag flips.
        if (isShow == showing) {
            return;
        }
        showing = isShow;
        android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) contentView
                .getLayoutParams();
        // A flag change only resets the content height to WRAP_CONTENT; visibility is left to the
        // onState methods.
        lp.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(lp);
    }
}
