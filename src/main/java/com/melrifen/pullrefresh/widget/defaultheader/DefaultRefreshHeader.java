/*
 * Builds a text-and-arrow pull header from a layout and adds it above the list, hidden by a
 * negative top margin equal to its measured height. The refresh view drives it through its
 * callbacks. onPullReady flips the arrow up and changes the hint, and onReleaseBack flips the
 * arrow back. onRefreshing swaps the arrow for the progress bar, and onRefreshDone restores the
 * arrow and asks the list to scroll back to the top. attach must run before the arrow, hint and
 * progress callbacks, because they use the views it looks up.
 */
package com.melrifen.pullrefresh.widget.defaultheader;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrifen.pullrefresh.R;
import com.melrifen.pullrefresh.widget.PullToRefreshView;
import com.melrifen.pullrefresh.widget.util.ViewMeasureHelper;

/**
 * 默认刷新header
 *
 */

public class DefaultRefreshHeader implements RefreshHeader {
    /**
     * Measured height taken in attach, also used as the negative top margin. It is 0 until attach
     * runs, and getHeaderViewHeight returns it.
     */
    private int headerHeight;
    private View headerView;
    private TextView hintText;
    private TextView updatedAtText;
    private ProgressBar progressBar;
    private ImageView arrowImage;
    /**
     * Type 1 is Animation.RELATIVE_TO_SELF, so both rotations pivot on the centre of the arrow.
     * rotateUp turns it from 0 to -180 degrees, and rotateDown turns it back.
     */
    private final Animation rotateUpAnimation    = new RotateAnimation(0.0F, -180.0F, 1, 0.5F, 1, 0.5F);
    private final Animation rotateDownAnimation  = new RotateAnimation(-180.0F, 0.0F, 1, 0.5F, 1, 0.5F);

    public DefaultRefreshHeader() {
        // fillAfter keeps the arrow at its end angle after the 500 ms run, so it stays flipped
        // until the opposite rotation starts.
        rotateUpAnimation.setDuration(500);
        rotateUpAnimation.setFillAfter(true);

        rotateDownAnimation.setDuration(500);
        rotateDownAnimation.setFillAfter(true);
    }

    @Override
    public void attach(@NonNull PullToRefreshView recyclerView) {
        if (recyclerView == null) {
            return;
        }

        // Inflated against the refresh view for its layout params but not attached; addView below
        // attaches it at index 0.
        headerView   = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.layout_pull_refresh_header, recyclerView, false);
        arrowImage   = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
        hintText     = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
        updatedAtText= (TextView) headerView.findViewById(R.id.pull_to_refresh_updated_at);
        progressBar  =  (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);

        // headerHeight comes from this measurement: a header measuring 120 px gets a top margin of
        // -120 and sits just above the content.
        ViewMeasureHelper.measure(headerView);
        headerHeight = headerView.getMeasuredHeight();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        lp.topMargin = -headerHeight;
        recyclerView.addView(headerView, 0, lp);
    }

    @Override
    public void reset() {
        ViewMeasureHelper.resetMeasure(headerView);
    }

    @Override
    public void onStateChanged(PullToRefreshView recyclerView, int status) {
    }

    @Override
    public void onReleaseBack(PullToRefreshView recyclerView) {
        // clearAnimation stops a flip still in progress before the reverse one starts.
        arrowImage.clearAnimation();
        arrowImage.startAnimation(rotateDownAnimation);
    }

    @Override
    public void onPulling(PullToRefreshView recyclerView, float distance, int change) {
        hintText.setText(R.string.pull_to_refresh_header_hint_normal);
        updatedAtText.setVisibility(View.GONE);
    }

    @Override
    public void onPullProgress(PullToRefreshView recyclerView, float distance, int change) {

    }

    @Override
    public void onPullReady(PullToRefreshView recyclerView, float distance, int change) {
        hintText.setText(R.string.pull_to_refresh_header_hint_ready);
        updatedAtText.setVisibility(View.GONE);
        arrowImage.clearAnimation();
        arrowImage.startAnimation(rotateUpAnimation);
    }

    @Override
    public boolean canRefresh(@NonNull PullToRefreshView recyclerView) {
        return false;
    }

    @Override
    public void onRefreshing(PullToRefreshView recyclerView) {
        // The drawable is cleared here, which is why onRefreshDone sets the arrow image again.
        arrowImage.setVisibility(View.GONE);
        arrowImage.clearAnimation();
        arrowImage.setImageDrawable(null);
        progressBar.setVisibility(View.VISIBLE);
        // The last-updated line is shown only when it holds non-blank text; text of only spaces
        // counts as empty after trim.
        if (TextUtils.isEmpty(updatedAtText.getText().toString().trim())) {
            updatedAtText.setVisibility(View.GONE);
        } else {
            updatedAtText.setVisibility(View.VISIBLE);
        }
        hintText.setText(R.string.pull_to_refresh_header_hint_loading);
    }

    @Override
    public void onRefreshEnd(PullToRefreshView recyclerView) {

    }

    @Override
    public void onRefreshDone(@NonNull PullToRefreshView recyclerView) {
        arrowImage.setVisibility(View.VISIBLE);
        arrowImage.setImageResource(R.drawable.ic_pull_refresh_arrow_down);
        hintText.setText(R.string.pull_to_refresh_header_hint_normal);
        progressBar.setVisibility(View.GONE);
        // Once the header views are back in their idle state, the refresh view is asked to scroll
        // back to the top.
        recyclerView.smoothScrollToTop();
    }

    @Override
    public int getHeaderViewHeight() {
        return headerHeight;
    }
}
