/*
 * Shows the amount paid for a normal order and connects its two buttons to one click listener
 * supplied from outside. Holder finds the three views once per item view, bind fills the text and
 * sets the listeners, and unbind takes the listeners off again.
 */
package com.melrifen.app.business.order_detail.model;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtil;

/**
 * 普通订单支付成功头：显示实付金额，以及查看订单、返回首页两个按钮。
 */
public abstract class OrderPaySuccessHeaderModel extends EpoxyModelWithHolder<OrderPaySuccessHeaderModel.Holder> {

    // 实付金额
    @Nullable
    String tip;

    /**
     * Shared by both buttons; if it is null, the buttons get no click action.
     */
    View.OnClickListener clickListener;

    @Override
    public void bind(Holder holder) {
        // An empty amount shows an empty line rather than a bare currency sign.
        holder.moneyView.setText(TextUtils.isEmpty(tip) ? "" : ResourceUtil.getFormattedString(R.string.common_price, tip));
        // Both buttons share the listener, which tells them apart by view id.
        holder.myOrderView.setOnClickListener(clickListener);
        holder.homeView.setOnClickListener(clickListener);
    }

    /**
     * Clears the listeners so a reused view does not call back into an old screen.
     */
    public void unbind(Holder holder) {
        holder.myOrderView.setOnClickListener(null);
        holder.homeView.setOnClickListener(null);
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.layout_order_pay_normal_success_header;
    }

    // Always spans the full width
    @Override
    public int getSpanSize(int widthSpecCount, int position, int totalSpanCount) {
        return widthSpecCount;
    }

    /**
     * Looks the views up once when the item view is created, so bind only sets text and listeners.
     */
    public static class Holder extends EpoxyHolder {

        public TextView moneyView;
        public TextView myOrderView;
        public TextView homeView;

        @Override
        protected void bindView(View itemView) {
            // The ids must exist in layout_order_pay_normal_success_header; a missing one leaves
            // its field null, and bind then dereferences it.
            moneyView = itemView.findViewById(R.id.tv_pay_money);
            myOrderView = itemView.findViewById(R.id.tv_to_my_order);
            homeView = itemView.findViewById(R.id.tv_to_home);
        }
    }
}
