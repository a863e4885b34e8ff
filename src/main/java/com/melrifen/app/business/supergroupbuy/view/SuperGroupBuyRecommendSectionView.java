/*
 * LinearLayout that keeps its normal touch handling and also reports each
 * requestDisallowInterceptTouchEvent call from its descendants to an optional TouchCallback,
 * passing itself and the flag.
 */
package com.melrifen.app.business.supergroupbuy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SuperGroupBuyRecommendSectionView extends LinearLayout {

    public interface TouchCallback {
        void onTouchStateChanged(@NonNull View view, boolean touchMode);
    }


    public SuperGroupBuyRecommendSectionView(@NonNull Context context) {
        super(context);
    }

    public SuperGroupBuyRecommendSectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperGroupBuyRecommendSectionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Nullable
    private TouchCallback touchCallback;

    public void setTouchCallback(@Nullable TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    // 将子 View 的拦截请求转发给回调
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // super still runs first, so the request also travels up to this view's parents. The
        // callback then gets true when a child asks its ancestors not to intercept, and false when
        // the child lifts that request.
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        if (touchCallback != null) {
            touchCallback.onTouchStateChanged(this, disallowIntercept);
        }
    }
}
