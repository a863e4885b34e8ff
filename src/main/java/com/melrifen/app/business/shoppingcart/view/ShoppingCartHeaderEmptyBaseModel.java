/*
 * Renders the full-width empty-cart block of an Epoxy list, which holds two tappable text views.
 * The holder looks up both views once. bind points both views at the one shared onClickListener,
 * and unbind clears them so a recycled view does not keep that listener.
 */
package com.melrifen.app.business.shoppingcart.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;

/**
 * 购物车空头
 */

public abstract class ShoppingCartHeaderEmptyBaseModel extends EpoxyModelWithHolder<ShoppingCartHeaderEmptyBaseModel.ShoppingCartHeaderEmptyHolder> {
    @Nullable
    View.OnClickListener onClickListener;

    @Override
    protected int getDefaultLayout() {
        return R.layout.layout_shopping_cart_empty;
    }

    @Override
    public void bind(@NonNull ShoppingCartHeaderEmptyHolder holder) {
        // Both views get the same listener, so a listener that must treat them differently has to
        // check which view it was handed.
        holder.goShoppingText.setOnClickListener(onClickListener);
        holder.myCollectText.setOnClickListener(onClickListener);
    }

    @Override
    public void unbind(@NonNull ShoppingCartHeaderEmptyHolder holder) {
        holder.goShoppingText.setOnClickListener(null);
        holder.myCollectText.setOnClickListener(null);
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Returning the whole span count makes this block fill a grid row, for example 2 of 2
        // spans.
        return totalSpanCount;
    }

    public static class ShoppingCartHeaderEmptyHolder extends EpoxyHolder {
        public TextView goShoppingText, myCollectText;

        @Override
        protected void bindView(View itemView) {
            // Runs once when the holder is created, so bind and unbind reuse these views without
            // searching again.
            goShoppingText = (TextView) itemView.findViewById(R.id.tv_go_shopping);
            myCollectText = (TextView) itemView.findViewById(R.id.tv_my_collect);
        }
    }
}
