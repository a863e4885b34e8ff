/*
 * Epoxy model for the empty-cart view, which spans the full grid width. It wires one optional
 * click listener to both its go-shopping and my-collection text views. Binding sets that listener
 * on both views and unbinding clears them, so a recycled view keeps no stale handler.
 */
package com.melrifen.app.business.shoppingcart.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;

/**
 * 购物车为空时的View
 */
public abstract class ShoppingCartEmptyModel extends EpoxyModelWithHolder {
    /**
     * 点击事件
     */
    @Nullable
    View.OnClickListener clickListener;

    // Route the base model's bind and unbind calls to the click listener setup
    @Override
    public void unbind(@NonNull Object holder) {
        unbindClickListeners((EmptyHolder) holder);
    }

    @Override
    public void bind(@NonNull Object holder) {
        bindClickListeners((EmptyHolder) holder);
    }

    /**
     * Both the Object and EpoxyHolder overloads cast to EmptyHolder, so this model only works with
     * holders of that type.
     */
    @Override
    public void unbind(@NonNull EpoxyHolder holder) {
        unbindClickListeners((EmptyHolder) holder);
    }

    @Override
    public void bind(@NonNull EpoxyHolder holder) {
        bindClickListeners((EmptyHolder) holder);
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Returns totalSpanCount unchanged.
        return totalSpanCount;
    }

    /**
     * Both views get the same listener, so it has to tell them apart by the view it receives.
     */
    public void bindClickListeners(@NonNull EmptyHolder holder) {
        holder.goShoppingView.setOnClickListener(clickListener);
        holder.myCollectView.setOnClickListener(clickListener);
    }

    public void unbindClickListeners(@NonNull EmptyHolder holder) {
        holder.goShoppingView.setOnClickListener(null);
        holder.myCollectView.setOnClickListener(null);
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.layout_shopping_cart_empty;
    }

    /**
     * Holds the views that bindView looks up in the inflated layout; if an id is missing there,
     * the field stays null and binding fails.
     */
    public static class EmptyHolder extends EpoxyHolder {
        /**
         * 去逛逛
         */
        public TextView goShoppingView;
        /**
         * 我的收藏
         */
        public TextView myCollectView;

        @Override
        protected void bindView(View itemView) {
            goShoppingView = (TextView) itemView.findViewById(R.id.tv_go_shopping);
            myCollectView = (TextView) itemView.findViewById(R.id.tv_my_collect);
        }
    }
}
