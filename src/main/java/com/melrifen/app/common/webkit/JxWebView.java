/*
 * Wraps the platform WebView so that each lifecycle, loading, timer and attach or detach call is
 * logged at error level under the "test" tag, and so that scroll changes reach one optional
 * listener. For resume-type and start events the log runs before the super call, and for
 * pause-type and end events it runs after, so the log lines bracket the framework work. The
 * compute-scroll methods are public overrides that only delegate to WebView. They let the class
 * implement ScrollingView, so scroll-aware parents can read its range, offset and extent.
 */
package com.melrifen.app.common.webkit;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.core.view.ScrollingView;

import com.melrifen.base.util.LogUtil;

import java.util.Map;

public class JxWebView extends WebView implements ScrollingView {
    /**
     * Listener contract typed to JxWebView, so the receiver gets this class rather than a plain
     * View. Only one listener is held at a time.
     */
    public interface OnScrollChangeListener {
        /**
         * Called when the scroll position of a view changes.
         *
         * @param v The view whose scroll position has changed.
         * @param scrollX Current horizontal scroll origin.
         * @param scrollY Current vertical scroll origin.
         * @param oldScrollX Previous horizontal scroll origin.
         * @param oldScrollY Previous vertical scroll origin.
         */
        void onScrollChange(JxWebView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    /**
     * Single listener slot. When it is null, scroll changes are only logged.
     * setOnScrollChangeListener replaces it rather than adding to it.
     */
    private OnScrollChangeListener scrollListener;

    public JxWebView(Context context) {
        super(context);
    }

    public JxWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JxWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onResume() {
        LogUtil.error("test", "JxWebView onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.error("test", "JxWebView onPause");
    }

    @Override
    public void loadUrl(String url) {
        LogUtil.error("test", "JxWebView loadUrl, url: ", url);
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // Only the URL is logged. The extra headers are passed to WebView unchanged.
        LogUtil.error("test", "JxWebView loadUrl, url: ", url);
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void pauseTimers() {
        super.pauseTimers();
        LogUtil.error("test", "JxWebView pauseTimers");
    }

    @Override
    public void resumeTimers() {
        LogUtil.error("test", "JxWebView resumeTimers");
        super.resumeTimers();
    }

    @Override
    public void onStartTemporaryDetach() {
        LogUtil.error("test", "JxWebView onStartTemporaryDetach");
        super.onStartTemporaryDetach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        LogUtil.error("test", "JxWebView onFinishTemporaryDetach");
    }

    @Override
    protected void onAttachedToWindow() {
        LogUtil.error("test", "JxWebView onAttachedToWindow");
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtil.error("test", "JxWebView onDetachedFromWindow");
    }

    /**
     * Calls super first and then the listener, so the listener runs after WebView has handled the
     * change. For example, a drag from y=0 to y=120 delivers scrollY=120 and oldScrollY=0.
     */
    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        LogUtil.error("test", "JxWebView onScrollChanged");
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        if (scrollListener != null) {
            scrollListener.onScrollChange(this, scrollX, scrollY, oldScrollX, oldScrollY);
        }
    }

    /**
     * Passing null clears the slot. Only the most recently set listener receives events.
     */
    public void setOnScrollChangeListener(@Nullable OnScrollChangeListener l) {
        scrollListener = l;
    }

    /**
     * These overrides widen the protected View methods to public, as ScrollingView requires, and
     * return the same values WebView computes.
     */
    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    @Override
    public int computeVerticalScrollExtent() {
        return super.computeVerticalScrollExtent();
    }

    @Override
    public int computeHorizontalScrollRange() {
        return super.computeHorizontalScrollRange();
    }

    @Override
    public int computeHorizontalScrollOffset() {
        return super.computeHorizontalScrollOffset();
    }

    @Override
    public int computeHorizontalScrollExtent() {
        return super.computeHorizontalScrollExtent();
    }
}
