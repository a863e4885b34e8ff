/*
 * Shows one withdrawal record row in an Epoxy list: getDefaultLayout() picks a layout from
 * hasHeader, the holder's bindView() finds its text views, and bind() fills them from item. The
 * status string from getIsPaid() sets the colored status label and, when it is "2", a reason line
 * and an optional highlighted tip. item, hasHeader and clickListener must be set before Epoxy
 * binds the row.
 */
package com.melrifen.app.business.financial_statement.adapter;

import android.graphics.Color;
import androidx.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.model.withdraw_deposity.WithDrawRecordItem;

/**
 * Epoxy提现记录item
 */
public abstract class WithdrawRecordItemModelBase extends EpoxyModelWithHolder {

    /**
     * When null, bind() returns early and the holder's views keep whatever an earlier row put
     * there.
     */
    @Nullable
    WithDrawRecordItem item;

    /**
     * Picks the layout in getDefaultLayout(); bind only writes tv_date when this is true.
     */
    boolean hasHeader = false;

    View.OnClickListener clickListener;

    /**
     * Every untyped bind and unbind overload casts and forwards to the WithdrawRecordHolder
     * version, so any other holder type throws ClassCastException.
     */
    @Override
    public void unbind(Object object) {
        unbind((WithdrawRecordHolder) object);
    }

    @Override
    public void bind(Object object) {
        bind((WithdrawRecordHolder) object);
    }

    @Override
    public void unbind(EpoxyHolder holder) {
        unbind((WithdrawRecordHolder) holder);
    }

    @Override
    public void bind(EpoxyHolder holder) {
        bind((WithdrawRecordHolder) holder);
    }

    @Override
    protected int getDefaultLayout() {
        return hasHeader ? R.layout.item_withdraw_record_with_header : R.layout.item_withdraw_record_no_header;
    }

    public void bind(WithdrawRecordHolder holder) {
        if (item == null) {
            return;
        }

        holder.item = item;

        // dateView is null when the inflated layout has no tv_date, because findViewById returns
        // null for a missing id.
        if (hasHeader && holder.dateView != null) {
            holder.dateView.setText(item.getMonth());
        }

        holder.timeView.setText(item.getOperatTime());

        holder.bankView.setText(item.getBank());

        holder.moneyView.setText(ResourceUtils.getFormattedString(R.string.common_price, item.getAmount()));

        applyStatus(item.getIsPaid(), holder.statusView);

        // Rows whose status is not "2" hide both the reason and the tip, so a recycled view from a
        // "2" row does not keep showing them.
        if ("2".equals(item.getIsPaid())) {
            holder.reasonView.setVisibility(View.VISIBLE);
            holder.reasonView.setText(ResourceUtils.getFormattedString(R.string.withdraw_tip14, item.getReason()));

            if (item.isAccoutReason()) {
                // The span colors characters 1 through 11 of the withdraw_tip8 text, so that
                // string must be at least 12 characters long or setSpan throws.
                SpannableString sp = new SpannableString(ResourceUtils.getString(R.string.withdraw_tip8));
                sp.setSpan(new ForegroundColorSpan(Color.rgb(25, 173, 25)),

                        1, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tipView.setText(sp);
                holder.tipView.setVisibility(View.VISIBLE);
            } else {
                holder.tipView.setVisibility(View.GONE);
            }
        } else {
            holder.tipView.setVisibility(View.GONE);
            holder.reasonView.setVisibility(View.GONE);
        }

        // The clicked tip view carries its holder, so the listener can reach holder.item through
        // getTag().
        holder.tipView.setTag(holder);

        holder.tipView.setOnClickListener(clickListener);
    }

    /**
     * A recycled view should not fire the shared listener or keep a record it no longer shows.
     */
    public void unbind(WithdrawRecordHolder holder) {
        if (holder.tipView != null) {
            holder.tipView.setOnClickListener(null);
        }

        holder.item = null;
    }

    private void applyStatus(String status, TextView statusTxtView) {
        // "1" and "0" get col_18ad18 and "2" gets brand_pink. Any other value changes nothing, so
        // the label keeps the previous row's text and color.
        switch (status) {
            case "1":
                statusTxtView.setText(ResourceUtils.getString(R.string.withdraw_tip9));
                statusTxtView.setTextColor(ResourceUtils.getColor(R.color.col_18ad18));
                break;
            case "2":
                statusTxtView.setText(ResourceUtils.getString(R.string.withdraw_tip11));
                statusTxtView.setTextColor(ResourceUtils.getColor(R.color.brand_pink));
                break;
            case "0":
                statusTxtView.setText(ResourceUtils.getString(R.string.withdraw_tip10));
                statusTxtView.setTextColor(ResourceUtils.getColor(R.color.col_18ad18));
                break;
        }
    }

    public static class WithdrawRecordHolder extends EpoxyHolder {
        public View rootView;
        public TextView dateView;
        public TextView bankView;
        public TextView moneyView;
        public TextView timeView;
        public TextView statusView;
        public TextView reasonView;
        public TextView tipView;

        public WithDrawRecordItem item;

        @Override
        protected void bindView(View rootView) {
            this.rootView = rootView;
            dateView = (TextView) rootView.findViewById(R.id.tv_date);
            bankView = (TextView) rootView.findViewById(R.id.tv_bank_info);
            moneyView = (TextView) rootView.findViewById(R.id.tv_money);
            timeView = (TextView) rootView.findViewById(R.id.tv_time);
            reasonView = (TextView) rootView.findViewById(R.id.tv_reason);
            statusView = (TextView) rootView.findViewById(R.id.tv_status);
            tipView = (TextView) rootView.findViewById(R.id.tv_tip);
        }
    }
}
