/*
 * A LinearLayout that reports every requestDisallowInterceptTouchEvent call it receives to an
 * optional listener. A child usually makes this call while it handles a gesture. The listener thus
 * learns when this layout and its ancestors are told to stop or resume intercepting touches. The
 * superclass passes the request upward first, then the listener is told, with this layout as
 * sender.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 代理{@link #requestDisallowInterceptTouchEvent(boolean)}
 */
public class InterceptTouchDelegateLinearLayout extends LinearLayout {
    @Nullable
    private OnInterceptTouchListener touchCallback;

    public InterceptTouchDelegateLinearLayout(@NonNull Context context) {
        super(context);
    }

    public InterceptTouchDelegateLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptTouchDelegateLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Called first, so the flag still reaches the parents whether or not a listener is set.
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        if (touchCallback != null) {
            touchCallback.onTouchStateChanged(this, disallowIntercept);
        }
    }

    /**
     * Null removes the listener; only one listener is held at a time.
     */
    public void setTouchCallback(@Nullable OnInterceptTouchListener touchCallback) {
        this.touchCallback = touchCallback;
    }

    public interface OnInterceptTouchListener {
        /**
         * 触摸事件拦截状态监听.
         *
         * @param sender     产生事件的view
         * @param intercepted 是否禁止拦截事件
         */
        void onTouchStateChanged(@NonNull View sender, boolean intercepted);
    }
}
