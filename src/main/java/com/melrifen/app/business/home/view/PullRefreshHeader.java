/*
 * Pull-down refresh header for a PullToRefreshView. attach inflates a text row, measures it and
 * inserts it as the parent's first child with a negative top margin equal to its height, so it
 * sits above the content until pulled into view. The view's pull events then change the hint text,
 * track in readyToRefresh whether the pull has gone far enough, and forward each event to an
 * optional HeaderCallback. attach must run before the event methods, since they write to
 * headerText without a null check.
 */
package com.melrifen.app.business.home.view;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.melrifen.app.R;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.pullrefresh.widget.PullToRefreshView;
import com.melrifen.pullrefresh.widget.defaultheader.RefreshHeader;
import com.melrifen.pullrefresh.widget.util.ViewMeasureHelper;

public class PullRefreshHeader implements RefreshHeader {
    private TextView headerText;
    private View headerView;
    private int headerHeight;
    private HeaderCallback listener;

    // 触发下拉刷新的距离
    private int triggerDistance =
            (int) (AndroidUtil.getScreenHeight(AppGlobal.getApplication()) * 0.22f);

    /**
     * Set by the pull callbacks and read and cleared by canRefresh. volatile makes each write
     * visible to whichever thread reads it next.
     */
    private volatile boolean readyToRefresh = false;
    @ColorInt
    private int textColor = Color.WHITE;

    @Override
    public void attach(@NonNull PullToRefreshView parent) {
        // A null parent leaves the header unattached, so headerView and headerText stay null.
        if (parent == null) {
            return;
        }
        headerView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_pull_refresh_header_txt, parent, false);
        headerText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
        // Applies any color given to setTextColor before attach.
        headerText.setTextColor(textColor);
        ViewMeasureHelper.measure(headerView);
        headerHeight = headerView.getMeasuredHeight();
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight);
        // A 120 px header gets topMargin -120 and is laid out just above the parent's top edge.
        lp.topMargin = -headerHeight;
        parent.addView(headerView, 0, lp);
    }

    @Override
    public void onPulling(PullToRefreshView view, float tipsHeight, int offset) {
        headerText.setText(R.string.pull_to_refresh_header_hint_normal);
        readyToRefresh = false;
        if (this.listener != null) {
            this.listener.onRelease(getHeaderViewHeight(), tipsHeight, offset);
        }
    }

    @Override
    public void onPullProgress(PullToRefreshView view, float tipsHeight, int offset) {
        // Ready once the offset reaches triggerDistance in either direction. With a trigger of
        // 440, offsets of 450 and -450 both set it.
        readyToRefresh = Math.abs(offset) >= triggerDistance;
        if (this.listener != null) {
            this.listener.onPulling(tipsHeight, offset);
        }
    }

    @Override
    public void onRefreshing(PullToRefreshView view) {
        headerText.setText(R.string.pull_to_refresh_header_hint_loading2);
        if (this.listener != null) {
            this.listener.onRefreshing();
        }
    }

    @Override
    public void onRefreshEnd(PullToRefreshView view) {
        readyToRefresh = false;
        if (this.listener != null) {
            this.listener.onFinish();
        }
    }

    @Override
    public void onRefreshDone(@NonNull PullToRefreshView view) {
        headerText.setText(R.string.pull_to_refresh_header_hint_normal);
        view.smoothScrollToTop();
        if (this.listener != null) {
            this.listener.onRefreshComplete();
        }
    }

    @Override
    public int getHeaderViewHeight() {
        return headerHeight;
    }

    @Override
    public boolean canRefresh(@NonNull PullToRefreshView view) {
        // Starts a refresh only when the pull passed the trigger, a callback is set and that
        // callback agrees. The flag is cleared first, so a repeated call returns false. The header
        // is then reset and onRefreshDone runs, so the callback gets onRefreshComplete before
        // onAfterRefresh.
        if (readyToRefresh && this.listener != null && this.listener.shouldRefresh()) {
            readyToRefresh = false;
            view.resetHeader();
            onRefreshDone(view);
            listener.onAfterRefresh();
            return true;
        }
        return false;
    }

    @Override
    public void onReleaseBack(PullToRefreshView view) {
        readyToRefresh = false;
        if (this.listener != null) {
            this.listener.onReset();
        }
    }

    @Override
    public void reset() {
        ViewMeasureHelper.reset(headerView);
    }

    @Override
    public void onPullReady(PullToRefreshView view, float tipsHeight, int offset) {
        readyToRefresh = false;
        headerText.setText(R.string.pull_to_refresh_header_hint_ready2);
        if (this.listener != null) {
            this.listener.onReady(tipsHeight, offset);
        }
    }

    @Override
    public void onStateChanged(PullToRefreshView view, int handlerState) {
        if (this.listener != null) {
            this.listener.onStateChanged(handlerState);
        }
    }

    public void setListener(HeaderCallback listener) {
        this.listener = listener;
    }

    /**
     * Stores the color for a later attach. Once attached, the TextView is updated only when its
     * current color differs.
     */
    public void setTextColor(@ColorInt int color) {
        this.textColor = color;
        if (headerText != null) {
            if (headerText.getCurrentTextColor() != color) {
                headerText.setTextColor(color);
            }
        }
    }

    @ColorInt
    public int getTextColor() {
        return this.textColor;
    }

    /**
     * Receives every header event. shouldRefresh is its only query and is asked only from
     * canRefresh.
     */
    public static interface HeaderCallback {
        void onReady(float scale, int offset);

        void onRelease(int headerHeight, float scale, int offset);

        void onPulling(float scale, int offset);

        void onStateChanged(int state);

        boolean shouldRefresh();

        void onAfterRefresh();

        void onReset();

        void onRefreshComplete();

        void onRefreshing();

        void onFinish();
    }
}
