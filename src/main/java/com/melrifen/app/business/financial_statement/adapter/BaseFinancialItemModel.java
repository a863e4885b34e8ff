/*
 * Binds one statement row from a FinancialItem, showing its description, its change time as a
 * formatted date and its signed amount in colour. The Object and EpoxyHolder overloads cast to
 * FinancialItemHolder and forward to the typed bind and unbind.
 */
package com.melrifen.app.business.financial_statement.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.model.financial.FinancialItem;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseFinancialItemModel extends EpoxyModelWithHolder {
    @Nullable
    FinancialItem item;

    @Override
    public void unbind(@NonNull Object viewHolder) {
        unbind((FinancialItemHolder) viewHolder);
    }

    @Override
    public void bind(@NonNull Object viewHolder) {
        bind((FinancialItemHolder) viewHolder);
    }

    @Override
    public void unbind(@NonNull EpoxyHolder holder) {
        unbind((FinancialItemHolder) holder);
    }

    @Override
    public void bind(@NonNull EpoxyHolder holder) {
        bind((FinancialItemHolder) holder);
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_financial;
    }

    public void bind(@NonNull FinancialItemHolder holder) {
        // With no item the row keeps whatever text the holder showed last.
        if (item == null) return;
        holder.titleView.setText(item.getChangeDesc());
        holder.timeView.setText(formatDate(item.getChangeTime()));
        bindPrice(item.getUserMoney(), holder.priceView);
    }

    /**
     * The time is Unix seconds as a string, scaled by 1000 to milliseconds and formatted in the
     * default time zone; a non-numeric value makes parseLong throw NumberFormatException.
     */
    private String formatDate(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        Date date = new Date(Long.parseLong(time) * 1000);
        return sdf.format(date);
    }

    /**
     * A string containing a minus has its first character dropped and gets "-¥": "-12.50" shows
     * "-¥12.50" in col_18ad18, while "12.50" shows "+¥12.50" in brand_pink; the returned string
     * matches the shown text.
     */
    private String bindPrice(String userMoney, TextView priceView) {
        if (userMoney.contains("-")) {
            priceView.setText("-¥" + userMoney.substring(1));
            priceView.setTextColor(ResourceUtils.getColor(R.color.col_18ad18));
            return "-¥" + userMoney.substring(1);
        } else {
            priceView.setText("+¥" + userMoney);
            priceView.setTextColor(ResourceUtils.getColor(R.color.brand_pink));
            return "+¥" + userMoney;
        }
    }

    /**
     * Nothing row-specific is cleared; only the superclass unbind runs.
     */
    public void unbind(@NonNull FinancialItemHolder holder) {
        super.unbind(holder);
    }

    public class FinancialItemHolder extends EpoxyHolder {

        public TextView priceView;
        public TextView titleView;
        public TextView timeView;

        @Override
        protected void bindView(View itemView) {
            priceView = itemView.findViewById(R.id.tv_price);
            titleView = itemView.findViewById(R.id.tv_title);
            timeView = itemView.findViewById(R.id.tv_time);
        }
    }
}
