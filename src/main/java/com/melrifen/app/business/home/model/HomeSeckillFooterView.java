/*
 * A plain FrameLayout whose only addition is a nullable, package-private click callback, so models
 * in the same package can set and clear it. The constructors pass straight through to FrameLayout.
 */
package com.melrifen.app.business.home.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * 首页秒杀列表底部，HomeSeckillFooterModel绑定时写入点击回调，解绑时清空
 */
public class HomeSeckillFooterView extends FrameLayout {

    @Nullable
    HomeSeckillItemView.ItemClickListener clickListener;

    public HomeSeckillFooterView(Context context) {
        super(context);
    }

    public HomeSeckillFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeSeckillFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
