/*
 * Abstract base for a placeholder row with empty bind and unbind. Subclasses supply the layout,
 * and the span size is left at the EpoxyModel default.
 */
package com.melrifen.app.common.paging.footer;

import android.view.View;

import androidx.annotation.NonNull;

import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.common.view.BaseViewHolder;

public abstract class PlaceholderStateModelBase extends EpoxyModelWithHolder<PlaceholderStateModelBase.PlaceholderStateHolder> {
    /**
     * Nothing is written to the holder, so the layout is shown as inflated.
     */
    @Override
    public void bind(@NonNull PlaceholderStateHolder holder) {

    }

    @Override
    public void unbind(@NonNull PlaceholderStateHolder holder) {

    }

    /**
     * The holder adds no view lookups of its own.
     */
    public static class PlaceholderStateHolder extends BaseViewHolder {
        @Override
        protected void bindView(@NonNull View itemView) {
            super.bindView(itemView);
        }
    }
}
