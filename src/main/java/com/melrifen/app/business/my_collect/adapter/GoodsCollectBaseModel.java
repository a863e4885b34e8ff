/*
 * Full-width row for a saved goods item. bind hands the item, image options and goods listener to
 * a GoodsItemView, lets GoodsItemViewBinder fill in its content, and sets click handlers on an
 * inner result view whose tag is the holder. unbind removes those handlers and turns off the cart
 * button and the goods listener. The holder keeps the bound item, so a click handler can reach it
 * through the tag.
 */
package com.melrifen.app.business.my_collect.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.business.search.adapter.GoodsItemViewBinder;
import com.melrifen.app.business.search.view.GoodsItemView;
import com.melrifen.app.common.view.BaseViewHolder;
import com.melrifen.app.model.my_collect.MyCollectItem;
import com.melrifen.app.UrlConstants.NonZeroChecker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public abstract class GoodsCollectBaseModel extends EpoxyModelWithHolder<GoodsCollectBaseModel.GoodsCollectHolder> {

    @Nullable
    MyCollectItem item;
    DisplayImageOptions imageOptions;
    @Nullable
    GoodsItemView.OnGoodsClickListener listener;
    View.OnClickListener onClickListener;
    View.OnLongClickListener onLongClickListener;

    @Override
    public void unbind(@NonNull GoodsCollectHolder holder) {
        super.unbind(holder);
        // The null checks cover a result view missing from the layout and a holder whose views
        // were never looked up.
        if (holder.resultView != null){
            holder.resultView.setOnClickListener(null);
            holder.resultView.setOnLongClickListener(null);
        }
        if (holder.goodsView != null) {
            holder.goodsView.setShowShoppingCart(false);
            holder.goodsView.setListener(null);
        }
    }

    @Override
    public void bind(@NonNull GoodsCollectHolder holder) {
        // With a null item nothing on the holder is set, including its item and its click
        // handlers.
        if (item == null) {
            return;
        }
        holder.item = item;
        holder.goodsView.setImageOptions(imageOptions);
        holder.goodsView.setListener(listener);
        // The cart is shown only when NonZeroChecker.isNonZero returns false for the item's
        // platform type.
        holder.goodsView.setShowShoppingCart(!NonZeroChecker.isNonZero(item.getPlatformType()));
        GoodsItemViewBinder.bindMyCollect(holder.goodsView, item);
        holder.resultView.setOnClickListener(onClickListener);
        holder.resultView.setOnLongClickListener(onLongClickListener);
        // The tag lets the shared click handlers get the holder, and so the item, back from the
        // tapped view.
        holder.resultView.setTag(holder);
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    public static class GoodsCollectHolder extends BaseViewHolder {

        public GoodsItemView goodsView;
        public View resultView;
        public MyCollectItem item;

        @Override
        protected void bindView(View itemView) {
            super.bindView(itemView);
            // The row's root view must itself be a GoodsItemView, or this cast throws.
            goodsView = (GoodsItemView) itemView;
            goodsView.setStyle(1);
            resultView = itemView.findViewById(R.id.v_item_result);
        }
    }

}
