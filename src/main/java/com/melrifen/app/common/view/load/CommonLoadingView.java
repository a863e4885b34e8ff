/*
 * A FrameLayout subclass that adds no behavior of its own; each constructor passes straight to
 * FrameLayout, and CommonLoadingViewModel uses it as the view type it binds.
 */
package com.melrifen.app.common.view.load;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * <p>
 * 用于应用内部通用的加载中布局.
 * </p>
 */
public class CommonLoadingView extends FrameLayout {

    public CommonLoadingView(Context context) {
        super(context);
    }

    public CommonLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
