/*
 * Binds one fund-flow entry into a row: its description as the title, its change time as a
 * formatted date, and its signed amount in a colour chosen by the sign. A null item leaves the
 * row's views unchanged.
 */
package com.melrifen.app.business.financial_statement.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.financial.FinancialItem;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description : 资金流水条目模型
 */
@SuppressWarnings("ALL")
public abstract class FinancialItemBaseModel extends EpoxyModelWithHolder<FinancialItemBaseModel.ItemHolder> {

    @Nullable
    FinancialItem item;

    public class ItemHolder extends EpoxyHolder {
        public TextView priceView;
        public TextView titleView;
        public TextView timeView;

        @Override
        protected void bindView(View itemView) {
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * changeTime holds seconds, so it is scaled by 1000 to the milliseconds Date expects and
     * formatted in the default time zone; a non-numeric value throws NumberFormatException.
     */
    private String formatChangeTime(String changeTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        return sdf.format(new Date(Long.parseLong(changeTime) * 1000));
    }

    /**
     * A minus anywhere in the amount marks a debit, and the first character is then dropped:
     * "-12.50" shows "-¥12.50" in col_18ad18, while "12.50" shows "+¥12.50" in brand_pink.
     */
    private String bindAmount(String amount, TextView view) {
        if (amount.contains("-")) {
            view.setText("-¥" + amount.substring(1));
            view.setTextColor(ResourceUtil.getColorRes(R.color.col_18ad18));
            return "-¥" + amount.substring(1);
        } else {
            view.setText("+¥" + amount);
            view.setTextColor(ResourceUtil.getColorRes(R.color.brand_pink));
            return "+¥" + amount;
        }
    }

    @Override
    public void bind(@NonNull ItemHolder holder) {
        // Views are not cleared, so a recycled row keeps the previous entry's text.
        if (item == null) {
            return;
        }

        holder.titleView.setText(item.getChangeDesc());
        holder.timeView.setText(formatChangeTime(item.getChangeTime()));
        bindAmount(item.getUserMoney(), holder.priceView);
    }

    @Override
    public void unbind(@NonNull ItemHolder holder) {
        super.unbind(holder);
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_financial;
    }


}
