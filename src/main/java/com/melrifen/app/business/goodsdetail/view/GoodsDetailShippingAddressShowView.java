/*
 * Shows the shipping origin and destination rows in goods detail. The child views are looked up by
 * id in onFinishInflate, so the setters must only be called after inflation. setFrom hides the
 * origin row when the value is null or empty, while setShippingAddress keeps the destination row
 * shown in both cases. setOnAddressClick puts its listener on that same destination row, not on
 * the whole view.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.base.util.ViewUtils;

/**
 * 商品详情中商品运送地址展示
 */
public class GoodsDetailShippingAddressShowView extends LinearLayout {
    /**
     * Container of the origin row; it is shown or hidden as a whole, while fromText only carries
     * the value.
     */
    private View fromView;
    private TextView fromText;
    private View addressView;
    private TextView addressText;

    public GoodsDetailShippingAddressShowView(Context context) {
        super(context);
    }

    public GoodsDetailShippingAddressShowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsDetailShippingAddressShowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        fromView = findViewById(R.id.v_shipping_from);
        fromText = findViewById(R.id.tv_shipping_from);
        addressView = findViewById(R.id.v_shipping_to);
        addressText = findViewById(R.id.tv_shipping_address);
    }

    public void setFrom(@Nullable String from) {
        if (!TextUtils.isEmpty(from)) {
            fromText.setText(from);
            ViewUtils.setVisibleOrGone(fromView, true);
        } else {
            // The text is cleared as well as hidden, so no earlier origin stays in the row if it
            // is shown again later.
            fromText.setText("");
            ViewUtils.setVisibleOrGone(fromView, false);
        }
    }

    /**
     * Passing null drops the previous listener from the destination row.
     */
    public void setOnAddressClick(@Nullable OnClickListener listener) {
        addressView.setOnClickListener(listener);
    }

    /**
     * Unlike setFrom, a null or empty address only clears the text: the destination row stays
     * shown, as it is the view that receives the listener from setOnAddressClick and so where a
     * user without an address taps to choose one.
     */
    public void setShippingAddress(@Nullable String address) {
        if (!TextUtils.isEmpty(address)) {
            addressText.setText(address);
            ViewUtils.setVisibleOrGone(addressView, true);
        } else {
            addressText.setText("");
            ViewUtils.setVisibleOrGone(addressView, true);
        }
    }
}
