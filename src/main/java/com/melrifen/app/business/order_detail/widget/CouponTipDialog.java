/*
 * Shows a money tip dialog with its own layout and style, then lets the caller set the amount text
 * and attach click listeners to the close icon and the detail text. The three views are looked up
 * once in the constructor, and each setter returns the dialog so configuration and show() can be
 * chained.
 */
package com.melrifen.app.business.order_detail.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrifen.app.R;

/**
 * @Description: 金额提示弹窗
 */
public class CouponTipDialog extends Dialog {

    private TextView moneyView;
    private TextView detailView;
    private ImageView closeView;

    public CouponTipDialog(Context context, int style) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.layout_coupon_tip);

        moneyView = (TextView) findViewById(R.id.tv_money);
        detailView = (TextView) findViewById(R.id.tv_coupon_detail);
        closeView = (ImageView) findViewById(R.id.iv_close);
    }

    /**
     * A null or empty amount leaves whatever text the layout already holds.
     */
    public CouponTipDialog setMoneyText(Context context, CharSequence money) {
        if (!TextUtils.isEmpty(money)) {
            moneyView.setText(money);
        }
        return this;
    }

    /**
     * A null listener is ignored, so it never clears a listener set earlier.
     */
    public CouponTipDialog setOnCloseClickListener(View.OnClickListener closeClickListener) {
        if (closeClickListener == null) {
            return this;
        }
        closeView.setOnClickListener(closeClickListener);
        return this;
    }

    public CouponTipDialog setOnDetailClickListener(View.OnClickListener detailClickListener) {
        if (detailClickListener == null) {
            return this;
        }
        detailView.setOnClickListener(detailClickListener);
        return this;
    }

    @Override
    public void show() {
        super.show();
    }
}
