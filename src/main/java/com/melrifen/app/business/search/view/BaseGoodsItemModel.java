/*
 * Supplies a search-result goods cell for an Epoxy grid, keeping nullable product fields that
 * bindHolder copies into a GoodsItemView. Binding sets text, image, prices, tags and the click
 * listener, then refreshes the title and sales display. Unbinding only drops the click listener,
 * and getSpanSize makes each cell cover half the grid width.
 */
package com.melrifen.app.business.search.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import com.airbnb.epoxy.EpoxyHolder;
import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.common.view.GridSpacingDividerModel;
import com.melrifen.app.model.search.GoodsTag;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public abstract class BaseGoodsItemModel extends GridSpacingDividerModel {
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
    String goodsSales;

    DisplayImageOptions imageOptions;

    View.OnClickListener onClick;

    /**
     * Keeps the root view cast to GoodsItemView, so a layout whose root is another view type
     * throws ClassCastException here.
     */
    public static class GoodsItemHolder extends o {
        public GoodsItemView itemView;

        @Override
        protected void a(@NonNull View itemView) {
            this.itemView = (GoodsItemView) itemView;
            this.itemView.setStyle(2);
        }
    }

    /**
     * Methods a and c unbind, and b and d bind; each casts its holder to GoodsItemHolder and
     * delegates, so all four share one path.
     */
    @Override
    public void a(@NonNull Object holder) {
        unbindHolder((GoodsItemHolder) holder);
    }

    @Override
    public void b(@NonNull Object holder) {
        bindHolder((GoodsItemHolder) holder);
    }

    @Override
    public void c(@NonNull EpoxyHolder holder) {
        unbindHolder((GoodsItemHolder) holder);
    }

    @Override
    public void d(@NonNull EpoxyHolder holder) {
        bindHolder((GoodsItemHolder) holder);
    }

    public void bindHolder(@NonNull GoodsItemHolder holder) {
        holder.itemView.setGoodsName(goodsName);
        holder.itemView.setImageUrl(goodsIconUrl);
        holder.itemView.setImageOptions(imageOptions);
        holder.itemView.setShopPrice(shopPrice);
        holder.itemView.setMarketPrice(marketPrice);
        holder.itemView.setJxTag(ResourceUtils.getString(R.string.category_goods_tag));
        holder.itemView.setLeftTopTag(goodsTopTag);
        holder.itemView.setTags(goodsTags);
        holder.itemView.setSalesNumber(goodsSales);
        holder.itemView.setOnClickListener(onClick);
        // Runs after every setter, so the refresh uses this model's final name and sales values.
        holder.itemView.refreshTitleAndSales();
    }

    public void unbindHolder(@NonNull GoodsItemHolder holder) {
        // Stops a recycled view from still firing this model's onClick.
        holder.itemView.setOnClickListener(null);
    }

    @Override
    public int getSpanSize(int spanCount, int position, int itemCount) {
        // Integer division: a spanCount of 4 gives 2, so two cells per row; 5 also gives 2.
        return spanCount / 2;
    }
}
