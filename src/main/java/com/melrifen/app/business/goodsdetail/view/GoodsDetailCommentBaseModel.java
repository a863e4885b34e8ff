/*
 * Base holder model for rows in the goods-detail comment section, and each subclass supplies its
 * own layout. Binding clears the header's number, shows extraText and attaches clickListener to
 * the row. Unbinding detaches the click listener before the superclass runs, so a recycled row
 * view keeps no stale handler.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.common.view.BaseHolderModel;
import com.melrifen.app.common.view.BaseViewHolder;

public abstract class GoodsDetailCommentBaseModel extends BaseHolderModel<GoodsDetailCommentBaseModel.GoodsDetailCommentHolder> {
    @Nullable String extraText;
    @Nullable View.OnClickListener clickListener;

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Returning the whole span count makes the row fill the grid width, e.g. 4 of 4 columns.
        return totalSpanCount;
    }

    @Override
    public void unbind(@NonNull GoodsDetailCommentHolder holder) {
        holder.view.setOnClickListener(null);
        super.unbind(holder);
    }

    @Override
    public void bind(@NonNull GoodsDetailCommentHolder holder) {
        super.bind(holder);
        // The number is always cleared, so a recycled header never keeps a count from an earlier
        // bind.
        holder.headerView.setNumber(null);
        holder.headerView.setExtraText(extraText);
        holder.view.setOnClickListener(clickListener);
    }

    public static class GoodsDetailCommentHolder extends BaseViewHolder {
        public GoodsDetailCommentHeaderView headerView;

        @Override
        protected void bindView(@NonNull View itemView) {
            super.bindView(itemView);
            // This runs after super.bindView so itemView is already attached; a layout without
            // v_comment_header leaves headerView null and bind would then throw.
            headerView = itemView.findViewById(R.id.v_comment_header);
        }
    }
}
