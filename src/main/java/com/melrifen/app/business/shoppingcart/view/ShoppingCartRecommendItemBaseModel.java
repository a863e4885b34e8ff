/*
 * Base Epoxy model for one recommended goods cell. bind pushes the model's fields into a
 * GoodsItemView and puts the click listener and tag on a child view; unbind removes them and
 * clears loaded images. The holder's bindView runs before bind, casting the root view and finding
 * the clickable child. getSpanSize makes each cell half the grid width.
 */
package com.melrifen.app.business.shoppingcart.view;

import android.view.View;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.business.search.view.GoodsItemView;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.search.GoodsTag;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public abstract class ShoppingCartRecommendItemBaseModel
        extends EpoxyModelWithHolder<ShoppingCartRecommendItemBaseModel.ShoppingCartRecommendItemHolder> {

    @Nullable
    String goodsId;

    @Nullable
    String goodsIconUrl;

    @Nullable
    String goodsName;

    @Nullable
    String jxTag;

    @Nullable
    String goodsTopTag;

    @Nullable
    List<GoodsTag> goodsTags;

    @Nullable
    String shopPrice;

    @Nullable
    String marketPrice;

    @Nullable
    String salesNumber;

    View.OnClickListener clickListener;

    DisplayImageOptions imageOptions;

    /**
     * Grid position that bind passes to setSpaceByPosition to set the cell's spacing.
     */
    int position;
    @Override
    public void unbind(ShoppingCartRecommendItemHolder holder) {
        // Clearing the listener and tag stops a recycled view from firing clicks or exposing the
        // holder of the model it last showed.
        holder.itemView.setOnClickListener(null);
        holder.itemView.setTag(null);
        if (null != holder.goodsItemView) {
            holder.goodsItemView.clearImages();
        }
    }

    @Override
    public void bind(ShoppingCartRecommendItemHolder holder) {
        // goodsId and goodsName are copied into the holder, and the holder becomes the clickable
        // view's tag, so a click handler can read both from the view.
        holder.goodsId = goodsId;
        holder.goodsName = goodsName;
        holder.itemView.setOnClickListener(clickListener);
        holder.itemView.setTag(holder);
        holder.goodsItemView.setImageOptions(imageOptions);
        holder.goodsItemView.setSpaceByPosition(position);
        holder.goodsItemView.setImageUrl(goodsIconUrl);
        holder.goodsItemView.setGoodsName(goodsName);
        holder.goodsItemView.setShopPrice(shopPrice);
        holder.goodsItemView.setMarketPrice(marketPrice);
        holder.goodsItemView.setJxTag(ResourceUtil.getStringRes(R.string.category_goods_tag));
        holder.goodsItemView.setLeftTopTag(goodsTopTag);
        holder.goodsItemView.setTags(goodsTags);
        holder.goodsItemView.setSalesNumber(salesNumber);
        holder.goodsItemView.refreshSalesNumber();
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Integer division: with 4 spans each cell takes 2, giving two cells per row; with 3 spans
        // it takes 1. Position and item count are ignored.
        return totalSpanCount / 2;
    }

    public static class ShoppingCartRecommendItemHolder extends EpoxyHolder {

        public GoodsItemView goodsItemView;

        public View itemView;

        public String goodsId;

        public String goodsName;

        @Override
        protected void bindView(View itemView) {
            // The root view must be a GoodsItemView or the cast throws. itemView is then the child
            // with id v_item_result, not the root, so clicks and tags apply to that child.
            goodsItemView = (GoodsItemView) itemView;
            goodsItemView.setStyle(2);
            this.itemView = itemView.findViewById(R.id.v_item_result);
        }
    }
}
