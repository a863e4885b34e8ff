/*
 * Plain text-and-arrow header for XRefreshView, used below JELLY_BEAN and as the fallback when no
 * Lottie path view is found. It ignores scroll progress and reacts only to state callbacks. Normal
 * and ready flip an arrow with two rotate animations, refreshing shows a progress bar, and finish
 * swaps in an ok icon with a loaded or failed hint after a delay. The height is the measured
 * height of the inflated layout.
 */
package com.melrifen.app.common.view.xrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.andview.refreshview.callback.IHeaderCallBack;
import com.melrifen.app.R;
import com.melrifen.app.context.AppGlobal;

public class XRefreshViewCustomHeader extends LinearLayout implements IHeaderCallBack {
    private TextView timeText, hintText;
    private ProgressBar progressBar;
    private Animation rotateUpAnimation;
    private Animation rotateDownAnimation;

    private ImageView arrowImage, okImage;

    public XRefreshViewCustomHeader(Context context) {
        super(context);
        init(context);
    }

    public XRefreshViewCustomHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Scroll progress is ignored here; the display changes only through onStateReady(), onStateRefreshing(), onStateNormal() and
     * onStateFinish(boolean).
     */
    @Override
    public void onHeaderMove(double fraction, int maxYOverscrollDistance, int moveYDistance, boolean isTouch) {

    }

    @Override
    public int getHeaderHeight() {
        // This is 0 until the header has been measured.
        return getMeasuredHeight();
    }

    private void init(Context context) {
        // Inflated into this view, so the findViewById calls below search this header.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.xrefreshview_custom_header, this);
        arrowImage = (ImageView) findViewById(R.id.xrefreshview_header_arrow);
        okImage = (ImageView) findViewById(R.id.xrefreshview_header_ok);
        hintText = (TextView) findViewById(R.id.xrefreshview_header_hint_textview);
        timeText = (TextView) findViewById(R.id.xrefreshview_header_time);
        progressBar = (ProgressBar) findViewById(R.id.xrefreshview_header_progressbar);
        // The up rotation turns the arrow from 0 to -180 degrees about its center over 180 ms, and
        // fillAfter keeps it turned after it ends.
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setDuration(180);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The down rotation has duration 0, so the arrow snaps back to 0 degrees at once.
        rotateDownAnimation.setDuration(0);
        rotateDownAnimation.setFillAfter(true);
    }

    @Override
    public void onStateRefreshing() {
        // Clears any retained rotation before the arrow is hidden.
        arrowImage.clearAnimation();
        arrowImage.setVisibility(View.GONE);
        okImage.setVisibility(View.GONE);
        // 显示进度
        progressBar.setVisibility(View.VISIBLE);
        hintText.setText(R.string.xrefreshview_header_hint_loading);
    }

    @Override
    public void onStateReady() {
        // 显示箭头 改为"释放刷新"
        progressBar.setVisibility(View.GONE);
        okImage.setVisibility(View.GONE);
        arrowImage.setVisibility(View.VISIBLE);
        // Cleared first so that each ready state restarts the up rotation from 0 degrees.
        arrowImage.clearAnimation();
        arrowImage.startAnimation(rotateUpAnimation);
        hintText.setText(R.string.xrefreshview_header_hint_ready);
        timeText.setVisibility(View.GONE);
    }

    @Override
    public void onStateNormal() {
        // 显示箭头 改为"下拉刷新"
        progressBar.setVisibility(View.GONE);
        arrowImage.setVisibility(View.VISIBLE);
        okImage.setVisibility(View.GONE);
        // Starts from -180 whatever the current angle is and lands at 0 immediately.
        arrowImage.startAnimation(rotateDownAnimation);
        hintText.setText(R.string.xrefreshview_header_hint_normal);

    }

    @Override
    public void onStateFinish(final boolean success) {
        // The finished look is posted with a 1500 delay instead of shown at once; the runnable
        // checks every view again before using it.
        AppGlobal.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (arrowImage != null && okImage != null && progressBar != null
                        && hintText != null && timeText != null) {
                    arrowImage.setVisibility(View.GONE);
                    okImage.setVisibility(VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    // success picks the loaded hint; otherwise the failed hint is shown.
                    hintText.setText(success ? R.string.xrefreshview_header_hint_loaded : R.string.xrefreshview_header_hint_loaded_fail);
                    timeText.setVisibility(GONE);
                }
            }
        }, 1500);
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void setRefreshTime(long lastRefreshTime) {
    }

}
