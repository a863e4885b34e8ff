/*
 * Every scroll, draw and adapter step is inherited; only listener registration is adapted here, by
 * wrapping.
 */
package com.melrifen.app.business.order_detail.widget.wheel_view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 订单、地址等弹窗用的滚轮：滚动与绘制沿用退款模块的 WheelView，
 * 变化回调交给本包的 OnWheelChangedListener，回调里的 wheel 就是本控件。
 */
public class WheelView extends com.melrifen.app.business.refund.widget.WheelView {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Adds wheel changing listener
     * @param listener the listener
     */
    public void addChangingListener(final OnWheelChangedListener listener) {
        // This is an overload rather than an override, so refund-package listeners can still be
        // added through the parent method. Each call adds a new wrapper, so adding one listener
        // twice makes it fire twice. A null listener throws only when the wheel's current item
        // changes.
        super.addChangingListener(new com.melrifen.app.business.refund.widget.OnWheelChangedListener() {
            @Override
            public void onChanged(com.melrifen.app.business.refund.widget.WheelView wheel, int oldValue, int newValue) {
                listener.onChanged(WheelView.this, oldValue, newValue);
            }
        });
    }
}
