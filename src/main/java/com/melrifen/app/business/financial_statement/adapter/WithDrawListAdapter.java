/*
 * Builds withdrawal record rows for a paged Epoxy list and gives a row a month header whenever it
 * starts a new month. getItemModel asks getAdapterItemViewType whether an item's month differs
 * from the row before it. It passes that answer to hasHeader, together with the record and the
 * shared click listener.
 */
package com.melrifen.app.business.financial_statement.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.IllegalEpoxyUsage;
import com.melrifen.app.R;
import com.melrifen.app.common.paging.BaseEpoxyAdapter;
import com.melrifen.app.model.withdraw_deposity.WithDrawRecordItem;

/**
 * Description : 提现记录 adapter
 */

public class WithDrawListAdapter extends BaseEpoxyAdapter<WithDrawRecordItem, WithdrawRecordItemEpoxyModel,
        WithdrawRecordItemModel.WithdrawRecordHolder> {

    private static int TYPE_DATE = 1;
    private static int TYPE_COMMON = 2;


    public WithDrawListAdapter(int layoutResId, View.OnClickListener onClickListener) {
        super(layoutResId, onClickListener);
    }

    /**
     * Position 0 always gets a header. Later rows drop the header only when they and the row above
     * share a non-empty month, so months A, A, B give header, none, header. A null list or any
     * exception, such as an index out of range, falls back to a header.
     */
    public int getAdapterItemViewType(int position) {
        try {
            if (position == 0) {
                return TYPE_DATE;
            }
            if (getData() != null) {
                WithDrawRecordItem previousItem = getData().get(position - 1);
                WithDrawRecordItem currentItem = getData().get(position);
                if (previousItem != null && currentItem != null && !TextUtils.isEmpty(previousItem.getMonth())
                        && previousItem.getMonth().equals(currentItem.getMonth())) {
                    return TYPE_COMMON;
                } else {
                    return TYPE_DATE;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TYPE_DATE;
    }

    @Override
    protected EpoxyModel<WithdrawRecordItemModel.WithdrawRecordHolder> getItemModel(int position, WithDrawRecordItem item) {
        // The record's hashCode becomes the model id, so two equal records would share an id.
        return new WithdrawRecordItemEpoxyModel()
                .id(item.hashCode())
                .hasHeader((getAdapterItemViewType(position) == TYPE_DATE))
                .info(item)
                .onClickListener(mOnClickListener)
                .onBind(this);
    }


    @Override
    protected int getDefaultEmptyLayout() {
        return R.layout.layout_withdraw_empty;
    }

    @Override
    protected void onExceptionSwallowed(@NonNull RuntimeException e) {
        // Drops IllegalEpoxyUsage exceptions that have no message or whose message names WithDrawRecordItemModel_
        // exactly twice; others reach the base handler.
        if ((e instanceof IllegalEpoxyUsage)) {
            String message = e.getMessage();
            if (message == null) return;
            if (BaseEpoxyAdapter.getModelClassCount(message, "WithDrawRecordItemModel_") == 2) {
                return;
            }
        }
        super.onExceptionSwallowed(e);
    }
}
