/*
 * Drives a paged Epoxy list of fund-flow entries with a search header on top. setHeaderData stores
 * the amount and date range and asks for a rebuild. buildModels then fills the header model from
 * those fields, the click listener and the search callback, and adds it before the base class adds
 * a FinancialItemModel per data item. FinancialAdapter_EpoxyHelper replaces the header model field
 * before each build, so buildModels can set and add it without creating it.
 */
package com.melrifen.app.business.financial_statement.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.IllegalEpoxyUsage;
import com.melrifen.app.R;
import com.melrifen.app.common.paging.BaseEpoxyAdapter;
import com.melrifen.app.model.financial.FinancialItem;

/**
 * Description : 资金变动流水适配器
 */
public class FinancialAdapter extends
        BaseEpoxyAdapter<FinancialItem, FinancialItemModel, FinancialItemBaseModel.ItemHolder> {

    /**
     * 点击事件监听器
     */
    private View.OnClickListener onClickListener = null;

    private SearchCallback callback;

    /**
     * Package-private and never assigned here: FinancialAdapter_EpoxyHelper installs a fresh
     * instance with id -1 before each build, and it throws if anything else reassigns the field.
     */
    FinancialHeaderModel financialHeaderModel;


    private String money;
    private String startTime;
    private String endTime;

    public FinancialAdapter(int layoutResId, View.OnClickListener onClickListener, SearchCallback callback) {
        super(layoutResId, onClickListener);
        this.onClickListener = onClickListener;
        this.callback = callback;
    }

    public void setHeaderData(String money, String startTime, String endTime) {
        this.money = money;
        this.startTime = startTime;
        this.endTime = endTime;
        // The stored values reach the screen only through buildModels, so a rebuild is requested
        // here.
        requestModelBuild();
    }

    @Override
    protected void buildModels() {
        financialHeaderModel
                .setOnClickListener(onClickListener)
                .setMoney(money)
                .setStartTime(startTime)
                .setEndTime(endTime)
                .setCallback(callback)
                .addTo(this);
        super.buildModels();
    }

    @Override
    protected EpoxyModel<FinancialItemBaseModel.ItemHolder> getItemModel(int position, FinancialItem item) {
        // The log id becomes the model id, so an entry keeps its identity across rebuilds; two
        // items with the same log id would share an id.
        return new FinancialItemModel()
                .id(item.getLogId())
                .setItem(item)
                .setOnModelBoundListener(this);
    }

    @Override
    protected int getDefaultEmptyLayout() {
        return R.layout.item_empty_no_more;
    }

    @Override
    protected void onExceptionSwallowed(@NonNull RuntimeException e) {
        // Drops IllegalEpoxyUsage exceptions that have no message or whose message names FinancialItemModel_
        // exactly twice; all others reach the base handler.
        if ((e instanceof IllegalEpoxyUsage)) {
            String message = e.getMessage();
            if (message == null) return;
            if (BaseEpoxyAdapter.getModelClassCount(message, "FinancialItemModel_") == 2) {
                return;
            }
        }
        super.onExceptionSwallowed(e);
    }
}
