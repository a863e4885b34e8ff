/*
 * Abstract Epoxy model that shows one settlement record and forwards taps on two of its views.
 * bind copies the record's text fields into the holder's views, shows or hides the question icon
 * and the wallet view from the record's flags, and sets this model as their click listener.
 * onClick then routes by view id to the SettlementRecordListener. unbind clears both click
 * listeners, and bind and onClick do nothing while record is null.
 */
package com.melrifen.app.business.rebate.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.view.BaseViewHolder;
import com.melrifen.app.model.rebate.SettlementRecord;
import com.melrifen.base.util.ViewUtils;

public abstract class SettlementRecordBaseModel extends EpoxyModelWithHolder<SettlementRecordBaseModel.SettlementRecordHolder>
        implements View.OnClickListener {

    /**
     * Callbacks get the current record, which is never null because onClick returns before calling
     * them when record is null.
     */
    public interface SettlementRecordListener {
        void onToWalletClick(@NonNull SettlementRecord record);
        void onQuestionClick(@NonNull SettlementRecord record);
    }

    @Nullable
    SettlementRecord record;

    /**
     * May be null; taps then reach onClick but call nothing.
     */
    @Nullable
    SettlementRecordListener listener;

    /**
     * Removes the click listeners set while binding.
     */
    @Override
    public void unbind(@NonNull SettlementRecordHolder holder) {
        if (holder.questionIcon != null) {
            holder.questionIcon.setOnClickListener(null);
        }
        if (holder.toWalletView != null) {
            holder.toWalletView.setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Returns before reading the view id, so no callback gets a null record.
        if (record == null) {
            return;
        }
        // Only iv_record_question and v_to_wallet reach a callback, and bind attaches this model
        // only to those two views.
        switch (v.getId()) {
            case R.id.iv_record_question:
                if (listener != null) {
                    listener.onQuestionClick(record);
                }
                break;
            case R.id.v_to_wallet:
                if (listener != null) {
                    listener.onToWalletClick(record);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void bind(@NonNull SettlementRecordHolder holder) {
        if (record == null) {
            return;
        }

        holder.addTimeText.setText(record.getAddTime());
        // Desc, income and real income pass through normalizeYen; the other texts are set as the
        // record returns them.
        holder.descText.setText(AppTextCreator.normalizeYen(record.getDesc()));
        holder.statusTitleText.setText(record.getStatusTitle());
        holder.orderNumText.setText(record.getOrderNum());
        holder.incomeText.setText(AppTextCreator.normalizeYen(record.getIncome()));
        holder.realIncomeText.setText(AppTextCreator.normalizeYen(record.getRealIncome()));

        // Visibility and click listener follow the same flag: a hidden icon also has its listener
        // removed, so a recycled holder from a row that showed it cannot still forward taps.
        boolean questionIconShow = record.isShowQuestion();
        ViewUtils.setVisibleOrGone(holder.questionIcon, questionIconShow);
        if (questionIconShow) {
            holder.questionIcon.setOnClickListener(this);
        } else {
            holder.questionIcon.setOnClickListener(null);
        }

        holder.statusDescText.setText(record.getStatusDesc());
        holder.statusTipsText.setText(record.getStatusTips());

        // Same rule as the question icon: the wallet view is clickable only while shown.
        boolean walletShow = record.isShowToWallet();
        ViewUtils.setVisibleOrGone(holder.toWalletView, walletShow);
        if (walletShow) {
            holder.toWalletView.setOnClickListener(this);
        } else {
            holder.toWalletView.setOnClickListener(null);
        }
    }

    /**
     * Views are found once in bindView and reused on every bind of this holder.
     */
    public static class SettlementRecordHolder extends BaseViewHolder {
        TextView addTimeText;
        TextView descText;
        TextView statusTitleText;
        TextView orderNumText;
        TextView incomeText;
        TextView realIncomeText;
        ImageView questionIcon;
        TextView statusDescText;
        TextView statusTipsText;
        View toWalletView;

        /**
         * Field names do not all match their ids: descText is tv_month_income and statusTitleText
         * is tv_order_num_text. Every id must exist in the layout, because bind() uses these views
         * without null checks.
         */
        @Override
        protected void bindView(@NonNull View itemView) {
            super.bindView(itemView);
            addTimeText = itemView.findViewById(R.id.tv_add_time);
            descText = itemView.findViewById(R.id.tv_month_income);
            statusTitleText = itemView.findViewById(R.id.tv_order_num_text);
            orderNumText = itemView.findViewById(R.id.tv_order_num);
            incomeText = itemView.findViewById(R.id.tv_income);
            realIncomeText = itemView.findViewById(R.id.tv_real_income);
            questionIcon = itemView.findViewById(R.id.iv_record_question);
            statusDescText = itemView.findViewById(R.id.tv_status_desc);
            statusTipsText = itemView.findViewById(R.id.tv_status_tips);
            toWalletView = itemView.findViewById(R.id.v_to_wallet);
        }
    }
}
