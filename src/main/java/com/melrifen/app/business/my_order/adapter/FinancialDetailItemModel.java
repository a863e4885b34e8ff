/*
 * Shows one income-detail row of an order in an Epoxy list: item() stores the detail, onMutation()
 * guards the change, and bind() fills an ItemHolder whose views are looked up once in bindView().
 * The row has two layouts chosen by isManagerBonus(), and bind() sets every view's visibility each
 * time so a recycled holder shows the right layout. equals() and hashCode() compare the item, so
 * Epoxy rebinds only when the detail changes.
 */
package com.melrifen.app.business.my_order.adapter;

import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.model.my_order.MyOrderFinancialDetailItem;

/**
 * 订单收益明细条目. 月度经营管理分红(changeType 101)只显示变动描述, 其他显示用户名、订单号和备注信息.
 */
public class FinancialDetailItemModel extends EpoxyModelWithHolder<FinancialDetailItemModel.ItemHolder> {

    /**
     * The detail this row shows; null leaves bind() with nothing to write.
     */
    @Nullable
    private MyOrderFinancialDetailItem item;

    /**
     * Calls onMutation() before the assignment so Epoxy can refuse changes to a model it has
     * already added, and returns this for chaining.
     */
    public FinancialDetailItemModel item(@Nullable MyOrderFinancialDetailItem item) {
        onMutation();
        this.item = item;
        return this;
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_my_order_financial_detail;
    }

    @Override
    protected ItemHolder createNewHolder(@NonNull ViewParent parent) {
        return new ItemHolder();
    }

    @Override
    public void bind(@NonNull ItemHolder holder) {
        super.bind(holder);
        // With no item nothing is written, so the holder keeps whatever text and visibility it had
        // before.
        if (item == null) {
            return;
        }
        // Money and time are filled the same way for both kinds of row; only the title, order
        // number and remark depend on the kind.
        holder.moneyView.setText(AppTextCreator.normalizeYen(item.getMoney()));
        holder.timeView.setText(item.getLogTime());
        if (item.isManagerBonus()) {
            holder.titleView.setText(item.getChangeDesc());
            holder.orderSnView.setVisibility(View.GONE);
            holder.remarkView.setVisibility(View.GONE);
        } else {
            holder.titleView.setText(item.getUserName());
            // The order number is put into the order_number_str string resource rather than shown
            // bare.
            holder.orderSnView.setText(ResourceUtils.formatString(R.string.order_number_str, item.getOrderSn()));
            holder.orderSnView.setVisibility(View.VISIBLE);
            holder.remarkView.setText(item.getChangeDesc());
            holder.remarkView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof FinancialDetailItemModel) || !super.equals(o)) {
            return false;
        }
        FinancialDetailItemModel that = (FinancialDetailItemModel) o;
        // Null-safe item comparison: two models with null items are equal, and a null item never
        // equals a non-null one.
        return item != null ? item.equals(that.item) : that.item == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Uses the usual 31-multiplier mix with 0 for a null item, matching the null handling in
        // equals().
        result = 31 * result + (item != null ? item.hashCode() : 0);
        return result;
    }

    /**
     * Caches the five text views of item_my_order_financial_detail so bind() does not search the
     * view tree on every bind.
     */
    public static class ItemHolder extends EpoxyHolder {
        TextView titleView;
        TextView orderSnView;
        TextView remarkView;
        TextView timeView;
        TextView moneyView;

        @Override
        protected void bindView(@NonNull View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            orderSnView = (TextView) itemView.findViewById(R.id.tv_order_sn);
            remarkView = (TextView) itemView.findViewById(R.id.tv_remark);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            moneyView = (TextView) itemView.findViewById(R.id.tv_money);
        }
    }
}
