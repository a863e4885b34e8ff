/*
 * Base for the error row. bind attaches retryListener to the holder's retry view, unbind detaches
 * it, and the row spans the full grid width.
 */
package com.melrifen.app.common.paging.footer;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.view.BaseViewHolder;

public abstract class ErrorStateModelBase extends EpoxyModelWithHolder<ErrorStateModelBase.ErrorStateHolder> {

    /**
     * Package-private so the subclass setter and equals can reach it. A null value gives the retry
     * view a null click handler on bind.
     */
    View.OnClickListener retryListener;

    @Override
    public void bind(@NonNull ErrorStateHolder holder) {
        holder.retryButton.setOnClickListener(retryListener);
    }

    @Override
    public void unbind(@NonNull ErrorStateHolder holder) {
        // Clearing on unbind keeps a recycled view from calling the previous model's listener.
        holder.retryButton.setOnClickListener(null);
    }

    /**
     * Returning totalSpanCount makes the row take a whole grid line; with 4 spans it uses all 4.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Make this view be as wide as possible
        return totalSpanCount;
    }

    public static class ErrorStateHolder extends BaseViewHolder {
        TextView retryButton;

        @Override
        protected void bindView(@NonNull View itemView) {
            super.bindView(itemView);
            // The layout must contain this id, because bind and unbind call setOnClickListener on
            // the result without a null check.
            retryButton = itemView.findViewById(R.id.default_data_load_error_refresh);
        }
    }
}
