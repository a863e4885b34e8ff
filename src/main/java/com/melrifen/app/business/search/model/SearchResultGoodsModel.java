/*
 * Shows one product from the search results, either as a full-width horizontal row or as a
 * half-width grid cell, chosen by style. bind copies the image options, click listener and item
 * onto the holder's GoodsItemView, applies the style, and passes the content to
 * GoodsItemViewBinder. unbind reverses those view settings and clears the image so a recycled view
 * starts empty. style also chooses the layout and the span size.
 */
package com.melrifen.app.business.search.model;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.business.search.adapter.GoodsItemViewBinder;
import com.melrifen.app.business.search.view.GoodsItemView;
import com.melrifen.app.model.search.SearchResultItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The fields are package-private and are set from outside this class; bind reads all of them.
 */
public abstract class SearchResultGoodsModel extends EpoxyModelWithHolder<SearchResultGoodsModel.SearchResultGoodsHolder> {
    @Nullable
    SearchResultItem searchResult;
    DisplayImageOptions imageOptions;
    View.OnClickListener clickListener;
    /**
     * Passed unchanged to GoodsItemViewBinder.bindSearchResult.
     */
    int adapterMode = 0;

    /**
     * 1 means the horizontal row; any other value means the grid cell.
     */
    int style;
    int spacePosition;


    /**
     * Each step checks for a null view first, so unbinding a holder that never received its view
     * does not throw.
     */
    @Override
    public void unbind(SearchResultGoodsHolder holder) {
        if(holder.goodsItemView != null){
            holder.goodsItemView.setImageOptions(null);
            holder.goodsItemView.setOnClickListener(null);
            holder.goodsItemView.setTag(null);
        }
        if(holder.goodsItemView != null && holder.goodsItemView.imageView != null) {
            holder.goodsItemView.imageView.setImageDrawable(null);
        }
        holder.searchResultItem = null;
    }

    @CallSuper
    @Override
    public void bind(@NonNull SearchResultGoodsHolder holder) {
        // With no item set, bind returns before touching the view, so the holder keeps its
        // previous searchResultItem.
        if (this.searchResult == null) {
            return;
        }

        holder.searchResultItem = this.searchResult;
        holder.goodsItemView.setImageOptions(this.imageOptions);
        holder.goodsItemView.setOnClickListener(this.clickListener);
        // The tag is the holder itself, whose searchResultItem field holds the item shown by this
        // view.
        holder.goodsItemView.setTag(holder);

        // Only the grid style applies spacing, based on spacePosition.
        if (style == 1) { //搜索结果为水平style
            holder.goodsItemView.setStyle(1);
        } else {//搜索正常结果style
            holder.goodsItemView.setStyle(2);
            holder.goodsItemView.setSpaceByPosition(spacePosition);
        }

        // The view settings above are applied before the binder fills in the item content.
        GoodsItemViewBinder.bindSearchResult(holder.goodsItemView, searchResult, adapterMode);
    }

    @Override
    protected int getDefaultLayout() {
        return style == 1 ? R.layout.item_search_result_horizontal : R.layout.item_search_result_grid;
    }

    /**
     * Integer division: with 2 spans a grid item takes 1, and with 3 spans it also takes 1.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // 水平样式占满整行，网格样式占一半
        return style == 1 ? totalSpanCount : totalSpanCount / 2;
    }

    public static class SearchResultGoodsHolder extends EpoxyHolder {
        public SearchResultItem searchResultItem;
        public GoodsItemView goodsItemView;

        @Override
        protected void bindView(View itemView) {
            // The layout's root view must be a GoodsItemView, or this cast throws
            // ClassCastException.
            goodsItemView = (GoodsItemView) itemView;
        }
    }
}
