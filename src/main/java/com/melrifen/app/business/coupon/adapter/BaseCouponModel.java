/*
 * Binds one bean-exchange coupon into its Holder and sends a tap on the exchange button to a
 * CouponClickListener. bind fills the five text views from item and installs the click handler.
 * unbind removes that handler so a recycled holder stops reporting taps. Holder looks its views up
 * once when the base holder gives it the item view.
 */
package com.melrifen.app.business.coupon.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.common.view.BaseHolderModel;
import com.melrifen.app.common.view.BaseViewHolder;
import com.melrifen.app.model.coupon.BeanCouponItem;

/**
 * One coupon that can be bought with beans. The fields are package-private so the generated
 * subclass can write them.
 */
public abstract class BaseCouponModel extends BaseHolderModel<BaseCouponModel.Holder> implements CouponAdapterCallbacks {
    /**
     * May be null, in which case bind fills nothing and installs no click handler.
     */
    @Nullable
    BeanCouponItem item;
    @Nullable
    CouponClickListener clickListener;

    @Override
    public void bind(@NonNull Holder holder) {
        // The base class binds first, so its own work on the holder is done before the coupon
        // fields are written.
        super.bind(holder);
        // With no item the row keeps what the recycled holder showed before.
        if (item == null) {
            return;
        }
        holder.moneyView.setText(item.getMoney());
        holder.nameView.setText(item.getCouponName());
        holder.descView.setText(item.getUseDesc());
        holder.beanView.setText(item.getBean());
        // Copied into finals so the handler reports the coupon and listener as they were at bind
        // time; later changes to the fields are seen only after the next bind.
        final BeanCouponItem coupon = item;
        final CouponClickListener listener = clickListener;
        holder.exchangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (listener != null) {
                    listener.onCouponClick(coupon);
                }
            }
        });
    }

    @Override
    public void unbind(@NonNull Holder holder) {
        super.unbind(holder);
        // Clearing the handler also drops its references to the old coupon and listener, so a
        // detached holder keeps neither alive.
        holder.exchangeView.setOnClickListener(null);
    }

    public static class Holder extends BaseViewHolder {
        TextView moneyView;
        TextView nameView;
        TextView descView;
        TextView beanView;
        TextView exchangeView;

        @Override
        protected void bindView(@NonNull View itemView) {
            super.bindView(itemView);
            moneyView = (TextView) itemView.findViewById(R.id.tv_coupon_money);
            nameView = (TextView) itemView.findViewById(R.id.tv_coupon_name);
            descView = (TextView) itemView.findViewById(R.id.tv_use_desc);
            beanView = (TextView) itemView.findViewById(R.id.tv_bean);
            exchangeView = (TextView) itemView.findViewById(R.id.tv_exchange);
        }
    }
}
