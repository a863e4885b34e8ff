/*
 * An Epoxy model that shows one goods entry in a GoodsItemView, either as a full-width horizontal
 * row or as a half-width grid cell. The viewType field picks the layout, the view style and the
 * span size together, so those three choices always agree. bind copies the model's fields onto the
 * holder and view, then hands the view and goodsInfo to GoodsItemViewBinder. unbind undoes what
 * bind set and clears the image, so a recycled view keeps no listener, tag or picture from its
 * last item.
 */
package com.melrifen.app.business.material.model;

import androidx.annotation.Nullable;
import android.view.View;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.business.search.adapter.GoodsItemViewBinder;
import com.melrifen.app.business.search.view.GoodsItemView;
import com.melrifen.app.model.goodsrecommend.GoodsInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public abstract class BaseGoodsItemModel extends EpoxyModelWithHolder {

    /**
     * May be null; bind then returns at once and leaves the view untouched.
     */
    @Nullable
     GoodsInfo goodsInfo;
     int position;
     /**
      * 1 selects the horizontal layout, style 1 and the full span; any other value gives the grid
      * layout, style 2 and half the span.
      */
     int viewType;
     View.OnClickListener onClickListener;
     DisplayImageOptions imageOptions;

    /**
     * The bind and unbind overrides taking Object or EpoxyHolder only cast to GoodsItemHolder and forward to bind or unbind, so
     * subclasses change behaviour by overriding those two.
     */
    @Override
    public void unbind(Object object) {
        unbind((GoodsItemHolder) object);
    }

    @Override
    public void bind(Object object) {
        bind((GoodsItemHolder) object);
    }

    @Override
    public void unbind(EpoxyHolder holder) {
        unbind((GoodsItemHolder) holder);
    }

    @Override
    public void bind(EpoxyHolder holder) {
        bind((GoodsItemHolder) holder);
    }

    public void bind(GoodsItemHolder holder) {
        if (goodsInfo == null) {
            return;
        }
        holder.goodsInfo = goodsInfo;
        holder.itemView.setImageOptions(imageOptions);
        holder.itemView.setOnClickListener(onClickListener);
        // Tagging the view with its holder lets code that only has the View reach the holder and
        // its goodsInfo.
        holder.itemView.setTag(holder);
        if (viewType == 1) {
            holder.itemView.setStyle(1);
        } else {
            holder.itemView.setStyle(2);
            // Only grid cells get position-dependent spacing; horizontal rows skip it.
            holder.itemView.setSpaceByPosition(position);
        }
        GoodsItemViewBinder.bindRecommendGoods(holder.itemView, goodsInfo, false);
    }

    @Override
    protected int getDefaultLayout() {
        return viewType == 1 ? R.layout.item_search_result_horizontal : R.layout.item_search_result_grid;
    }

    public void unbind(GoodsItemHolder holder) {

        // itemView is only set by bindView, so every view access here is guarded against null.
        if (holder.itemView != null) {
            holder.itemView.setImageOptions(null);
            holder.itemView.setOnClickListener(null);
            holder.itemView.setTag(null);
        }
        if (holder.itemView != null && holder.itemView.goodsImage != null) {
            holder.itemView.goodsImage.setImageDrawable(null);
        }
        holder.goodsInfo = null;
    }

    @Override
    public int getSpanSize(int spanCount, int position, int itemCount) {
        // With spanCount 2 a horizontal row takes 2 and a grid cell 1; with spanCount 3 integer
        // division gives a grid cell 1.
        return viewType == 1 ? spanCount : (spanCount / 2);
    }

    public static class GoodsItemHolder extends EpoxyHolder {
        public GoodsInfo goodsInfo;
        public GoodsItemView itemView;

        @Override
        protected void bindView(View view) {
            // Both layouts from getDefaultLayout must have a GoodsItemView as root, or this cast
            // throws ClassCastException.
            itemView = (GoodsItemView) view;
        }
    }
}
