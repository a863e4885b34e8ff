/*
 * Abstract row model that shows one income value in a header row, with subclasses supplying the
 * layout and setting income. The holder finds the income view once in bindView, and bind writes
 * income into it through a formatted string resource.
 */
package com.melrifen.app.business.rebate.model;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.BaseHolderModel;
import com.melrifen.app.common.view.BaseViewHolder;

/**
 *  顶部收益item
 *
 */
public abstract class IncomeHeadModel extends BaseHolderModel<IncomeHeadModel.IncomeHeadHolder> {
    @Nullable
    String income;

    @Override
    public void unbind(@NonNull IncomeHeadModel.IncomeHeadHolder holder) {
        super.unbind(holder);
    }

    @Override
    public void bind(@NonNull IncomeHeadHolder holder) {
        holder.incomeText.setText(ResourceUtil.getFormattedString(R.string.common_price_with_space, income));
    }

    public static class IncomeHeadHolder extends BaseViewHolder {
        TextView incomeText;

        @Override
        protected void bindView(@NonNull View itemView) {
            super.bindView(itemView);
            // Layouts used with this holder need tv_all_income, because bind writes to it without
            // a null check.
            incomeText = itemView.findViewById(R.id.tv_all_income);
        }
    }
}
