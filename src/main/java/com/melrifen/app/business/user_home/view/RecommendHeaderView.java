/*
 * LinearLayout subclass with only the three standard view constructors, so it can be built in code
 * or inflated from XML with or without a default style attribute.
 */
package com.melrifen.app.business.user_home.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Description : 为你推荐头部布局
 */

public class RecommendHeaderView extends LinearLayout {

    public RecommendHeaderView(Context context) {
        super(context);
    }

    public RecommendHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
