/*
 * Plain LinearLayout subclass with no behavior of its own. It gives the order search empty state
 * its own type, and its four constructors pass straight through to LinearLayout.
 */
package com.melrifen.app.business.order.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class OrderSearchEmptyView extends LinearLayout {

    public OrderSearchEmptyView(Context context) {
        super(context);
    }

    public OrderSearchEmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderSearchEmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument LinearLayout constructor only exists from API 21 on, which TargetApi
     * marks.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OrderSearchEmptyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
