/*
 * Binds one withdrawal record to a list row. It picks a layout with or without a month header and
 * fills time, bank, amount and a status label coloured by the paid code. Code "2" also shows a
 * reason line and, when the record flags an account reason, a tip with a green span; other codes
 * hide both. The holder keeps the bound record in its model field and the tip view is tagged with
 * the holder, so the click listener can find the tapped record. Unbind detaches the listener and
 * clears that field.
 */
package com.melrifen.app.business.financial_statement.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.withdraw_deposity.WithDrawRecordItem;

public abstract class WithdrawRecordItemModel extends EpoxyModelWithHolder<WithdrawRecordItemModel.WithdrawRecordHolder> {
    /**
     * Record for this row; when it is null, bind leaves the holder untouched, so a recycled view
     * keeps the previous row's text.
     */
    @Nullable
    WithDrawRecordItem recordItem;

    /**
     * Chooses the layout in getDefaultLayout and gates filling the date view in bind.
     */
    boolean hasHeader;

    View.OnClickListener clickListener;

    public WithdrawRecordItemModel() {
        this.hasHeader = false;
    }

    @Override
    public void unbind(WithdrawRecordHolder holder) {
        if (holder.tipView != null) {
            holder.tipView.setOnClickListener(null);
        }
        holder.model = null;
    }

    @Override
    public void bind(WithdrawRecordHolder holder) {
        if (recordItem == null) {
            return;
        }
        holder.model = this.recordItem;
        // The date is filled only for header rows. findViewById returns null for a view absent
        // from the inflated layout, hence the null check.
        if (hasHeader && holder.dateView != null) {
            holder.dateView.setText(recordItem.getMonth());
        }
        holder.timeView.setText(recordItem.getOperatTime());
        holder.bankView.setText(recordItem.getBank());
        holder.moneyView.setText(ResourceUtil.getFormattedString(R.string.common_price, recordItem.getAmount()));
        setStatusText(recordItem.getIsPaid(), holder.statusView);
        // Reason and tip visibility is set on every bind because recycled views may come from rows
        // with a different status code.
        if ("2".equals(recordItem.getIsPaid())) {
            holder.reasonView.setVisibility(View.VISIBLE);
            holder.reasonView.setText(ResourceUtil.getFormattedString(R.string.withdraw_tip14, recordItem.getReason()));
            if (recordItem.isAccoutReason()) {
                SpannableString string = new SpannableString(ResourceUtil.getStringRes(R.string.withdraw_tip8));
                // Colours characters 1 through 11 of the tip text (end index 12 is exclusive) in
                // rgb(25, 173, 25); the string must be at least 12 characters long or setSpan
                // throws.
                string.setSpan(new ForegroundColorSpan(Color.rgb(25, 173, 25)), 1, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tipView.setText(string);
                holder.tipView.setVisibility(View.VISIBLE);
            } else {
                holder.tipView.setVisibility(View.GONE);
            }
        } else {
            holder.tipView.setVisibility(View.GONE);
            holder.reasonView.setVisibility(View.GONE);
        }
        // Tagging with the holder lets the shared click listener reach holder.model; the listener
        // is attached even while the tip is hidden.
        holder.tipView.setTag(holder);
        holder.tipView.setOnClickListener(clickListener);
    }

    /**
     * A null status throws a NullPointerException from the string switch. Any code other than "0",
     * "1" or "2" leaves the text and colour from the view's previous use.
     */
    private void setStatusText(String status, TextView textView) {
        // Shows the label and color for the paid status code
        switch (status) {
            case "0":
                textView.setText(ResourceUtil.getStringRes(R.string.withdraw_tip10));
                textView.setTextColor(ResourceUtil.getColorRes(R.color.col_18ad18));
                break;
            case "1":
                textView.setText(ResourceUtil.getStringRes(R.string.withdraw_tip9));
                textView.setTextColor(ResourceUtil.getColorRes(R.color.col_18ad18));
                break;
            case "2":
                textView.setText(ResourceUtil.getStringRes(R.string.withdraw_tip11));
                textView.setTextColor(ResourceUtil.getColorRes(R.color.brand_pink));
                break;
        }
    }

    /**
     * The two layouts give header and non-header rows separate view types, so their holders are
     * not recycled into each other.
     */
    @Override
    protected int getDefaultLayout() {
        return hasHeader ? R.layout.item_withdraw_record_with_header : R.layout.item_withdraw_record_no_header;
    }

    public static class WithdrawRecordHolder extends EpoxyHolder {
        public TextView dateView;
        public TextView bankView;
        public TextView moneyView;
        public TextView timeView;
        public TextView reasonView;
        public TextView statusView;
        public TextView tipView;

        public WithDrawRecordItem model;

        /**
         * Looks up every view once per inflated row; a view missing from the chosen layout is left
         * null.
         */
        @Override
        protected void bindView(View view) {
            dateView = (view.findViewById(R.id.tv_date));
            bankView = (view.findViewById(R.id.tv_bank_info));
            moneyView = (view.findViewById(R.id.tv_money));
            timeView = (view.findViewById(R.id.tv_time));
            reasonView = (view.findViewById(R.id.tv_reason));
            statusView = (view.findViewById(R.id.tv_status));
            tipView = (view.findViewById(R.id.tv_tip));
        }
    }
}
