/*
 * Base for the loading row: it binds no data and spans the full grid width.
 */
package com.melrifen.app.common.paging.footer;

import android.view.View;

import androidx.annotation.NonNull;

import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.common.view.BaseViewHolder;

public abstract class LoadingStateModelBase extends EpoxyModelWithHolder<LoadingStateModelBase.LoadingStateHolder> {

    /**
     * Returning totalSpanCount fills the grid line; with 2 spans the row takes both.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Make this view be as wide as possible
        return totalSpanCount;
    }

    /**
     * The holder adds no view lookups, so the loading layout is shown as inflated.
     */
    public static class LoadingStateHolder extends BaseViewHolder {
        @Override
        protected void bindView(@NonNull View itemView) {
            super.bindView(itemView);
        }
    }
}
