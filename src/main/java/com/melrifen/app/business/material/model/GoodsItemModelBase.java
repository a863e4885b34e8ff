/*
 * Binds one GoodsInfo into a GoodsItemView held by an Epoxy holder. viewType picks between two
 * forms: 1 means the list layout, the full span and style 1, and any other value means the grid
 * layout, half the span, style 2 and spacing that depends on position. unbind clears the options,
 * the click listener, the tag, the image drawable and the holder's goodsInfo.
 */
package com.melrifen.app.business.material.model;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.business.search.adapter.GoodsItemViewBinder;
import com.melrifen.app.business.search.view.GoodsItemView;
import com.melrifen.app.model.goodsrecommend.GoodsInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public abstract class GoodsItemModelBase extends EpoxyModelWithHolder<GoodsItemModelBase.GoodsItemHolder> {
    @Nullable
    GoodsInfo goodsInfo;
    int position;
    int viewType;
    View.OnClickListener onClickListener;
    DisplayImageOptions imageOptions;

    @Override
    protected int getDefaultLayout() {
        // The layout is chosen again on every call from the current viewType, so the view type has
        // to be set before the view is created.
        return viewType == 1 ? R.layout.item_material_goods_list : R.layout.item_material_goods_grid;
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // With totalSpanCount 2, a list item takes 2 spans (one per row) and a grid item takes 1
        // (two per row); an odd count rounds down, so 3 gives 1.
        return viewType == 1 ? totalSpanCount : totalSpanCount / 2;
    }

    @Override
    public void bind(GoodsItemHolder holder) {
        // Without goodsInfo nothing is written, so a recycled view keeps its previous content.
        if (goodsInfo == null) {
            return;
        }
        holder.goodsInfo = goodsInfo;
        holder.goodsItemView.setImageOptions(imageOptions);
        holder.goodsItemView.setOnClickListener(this.onClickListener);
        // The holder is stored as the view's tag, and unbind clears that tag again.
        holder.goodsItemView.setTag(holder);
        if (viewType == 1) {
            holder.goodsItemView.setStyle(1);
        } else {
            holder.goodsItemView.setStyle(2);
            // Only grid cells get spacing from their position; list rows skip this step.
            holder.goodsItemView.setSpaceByPosition(position);
        }
        // The goods data is bound last, after the style and options have been set on the view.
        GoodsItemViewBinder.bindRecommendGoods(holder.goodsItemView, goodsInfo, false);
    }

    /**
     * Undoes what bind(holder) set: options, listener, tag, drawable and goodsInfo. This leaves the
     * view holding nothing from this model.
     */
    public void unbind(GoodsItemHolder holder) {
        if (holder.goodsItemView != null) {
            holder.goodsItemView.setImageOptions(null);
            holder.goodsItemView.setOnClickListener(null);
            holder.goodsItemView.setTag(null);
        }
        GoodsItemView view = holder.goodsItemView;
        if (view != null) {
            ImageView imageView = view.imageView;
            if (null != imageView) {
                imageView.setImageDrawable(null);
            }
        }
        holder.goodsInfo = null;
    }

    public static class GoodsItemHolder extends EpoxyHolder {
        public GoodsItemView goodsItemView;
        public GoodsInfo goodsInfo;

        @Override
        protected void bindView(View itemView) {
            // The root of the item layout must be a GoodsItemView, or this cast fails.
            this.goodsItemView = (GoodsItemView) itemView;
        }
    }
}
